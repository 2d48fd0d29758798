/*
 * Supplies the device's last known coordinates through the fused location client from Google Play
 * services. refresh checks location permissions and, when one is granted, asks for the last
 * location asynchronously. onLocation then stores the result in the location field or reports an
 * error to the listener. getLocation only returns what the last successful callback stored, so it
 * is null until the first one arrives and keeps the old value after a failed refresh. isActive
 * separately reports whether the network or GPS provider is enabled.
 */
package app.orchestration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * Provides the device location.
 * <p>
 * The stored location is updated each time the location callback delivers one.
 */
public class LocationProvider implements LocationService.LocationProvider {

    public Coordinates location;
    public final Context context;
    public final LocationService.ErrorListener listener;
    public final FusedLocationProviderClient locationClient;

    public LocationProvider(
            Context context,
            LocationService.ErrorListener listener) {
        // Both arguments are checked before any field is set, and the client is then created from
        // the same context.
        Preconditions.checkArgumentNotNull(context, decodeContextMessage());
        Preconditions.checkArgumentNotNull(listener, decodeListenerMessage());

        this.context = context;
        this.listener = listener;
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);

    }

    /**
     * Each value is rotated left by six bits within one byte, and then its index is added.
     */
    public static String decodeContextMessage() {
        byte[] bytes = new byte[24];
        int[] encoded = {
        	141, 185, 177, 197, 133, 205, 185, 100, 
        	149, 177, 165, 165, 80, 133, 133, 149, 
        	64, 69, 77, 52, 105, 129, 89, 85
        };
        for (int i = 0; i < bytes.length; i++) {
            int v = encoded[i];
            v = (v << 6) | ((v & 0xFF) >> 2);
            v &= 0xFF;
            bytes[i] = (byte) (v + i);
        }
        return new String(bytes);
    }

    /**
     * Each value has its index added, is XORed with 0x41, and then has the index taken off again.
     */
    public static String decodeListenerMessage() {
        byte[] bytes = new byte[35];
        int[] encoded = {
        	14, 11, 46, 36, 32, 51, 40, 48, 
        	47, 95, 45, 42, 50, 179, 36, 45, 
        	36, 177, 97, 174, 180, 180, 181, 95, 
        	175, 176, 181, 95, 35, 166, 97, 173, 
        	180, 171, 173
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (((encoded[i] + i) ^ 0x41) - i);
        }
        return new String(bytes);
    }

    /**
     * Either permission is enough: fine or coarse granted gives true, and only both denied gives
     * false.
     */
    @Override
    public boolean isSupported() {
        int finePermission = context.getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                        context.getPackageName());
        int coarsePermission = context.getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        context.getPackageName());

        if (finePermission == PackageManager.PERMISSION_GRANTED ||
                coarsePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;

    }

    @Override
    public Coordinates getLocation() {
        return location;
    }

    /**
     * starts a new update for location.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void refresh() {
        // Without permission no request is made; the listener gets -4717 with a null second
        // argument instead.
        if (!isSupported()) {
            listener.onError(-4717, null);
            return;
        }

        // getLastLocation returns at once and the result arrives later in onLocation, so
        // getLocation called right after refresh still returns the older value.
        locationClient.getLastLocation().addOnSuccessListener(this::onLocation);
    }

    /**
     * A null Location, which the fused client gives when no location is known, is reported as
     * -4703, and the stored coordinates stay unchanged.
     */
    private void onLocation(Location loc) {
        if (loc != null) {
            location = new Coordinates(loc.getLatitude(), loc.getLongitude());
        } else {
            listener.onError(-4703, null);
        }
    }

    /**
     * Checks the provider switches only, not permissions; the result is true if either the network
     * or the GPS provider is enabled.
     */
    @Override
    public boolean isActive() {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // getting provider status
        boolean isNetworkEnabled =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnabled =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isNetworkEnabled || isGPSEnabled;
    }


}
