/*
 * Drives a CDDC data provider for one context. reset starts an asynchronous initialize whose
 * callback updates shared flags, and the setters record Bluetooth, Wi-Fi and location choices that
 * are applied to the provider or to each collection. computeToken starts a collection through
 * createRecord, which adds location, consent and user data before the token is read. Provider
 * errors and warnings are mapped to fixed negative codes and delivered to the two listeners
 * through MainThreadExecutor posts. The flags are plain, unsynchronized fields shared by the
 * callbacks and the public methods.
 */
package app.orchestration;

import android.content.Context;

import app.orchestration.CddcClientFactory.CddcClient;

import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCCollectWarning;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import orchestration.support.FailureListener;
import orchestration.support.Failure;
import orchestration.support.Listener;
import orchestration.support.Result;

/**
 * Implémente {@link SessionSettings} : déclenche la collecte OCDDC et notifie les listeners.
 */
public class OcdcCollector implements SessionSettings {

    /**
     * eventListener and locationProvider are not checked in the constructor. A null eventListener drops
     * warnings, and a null locationProvider disables location and consent.
     */
    public final FailureListener eventListener;
    /**
     * Receives Result codes for initialize and collection errors; it is checked non-null in the
     * constructor, so the notify methods never test it.
     */
    public final Listener errorListener;
    public final Context context;
    /**
     * Supplies the coordinates and consent flag written into each collection client by
     * applyLocationAndConsent.
     */
    public final LocationService.LocationProvider locationProvider;
    /**
     * Performs the real initialize, timeout, scan toggles and startCollection calls; this class
     * only holds the flags that decide them.
     */
    public final CddcService dataProvider;

    /**
     * connected is set only by the first onComplete and is never cleared here.
     */
    public boolean connected = false;
    /**
     * Set only by setSecured; gates both the refresh after initialize and applyLocationAndConsent.
     */
    public boolean locationEnabled = false;
    /**
     * True from the start of reset until onError or onComplete runs, or until initialize throws.
     * onCancel leaves it set, so after a cancel every later reset returns at once.
     */
    public boolean started = false;
    /**
     * Requested Bluetooth scan state from setPinRequired; the provider scan is enabled only while
     * connected is also true.
     */
    public boolean bluetoothEnabled = false;
    /**
     * Requested Wi-Fi scan state from setFingerprintRequired, with the same dependence on
     * connected.
     */
    public boolean wifiEnabled = false;


    /**
     * Optional; when null, a collection receives location and consent only and no user data.
     */
    public DataCollector dataCollector;

    public OcdcCollector(final Context context,
                         final CddcService dataProvider,
                         final LocationService.LocationProvider locationProvider,
                         final Listener errorListener,
                         final FailureListener eventListener) {

        // Only these three arguments are checked, since they are used elsewhere without null
        // tests.
        Preconditions.checkNotNull(context, contextMessage());
        Preconditions.checkNotNull(dataProvider, dataProviderMessage());
        Preconditions.checkNotNull(errorListener, errorListenerMessage());

        this.dataProvider = dataProvider;
        this.context = context;
        this.locationProvider = locationProvider;
        this.errorListener = errorListener;
        this.eventListener = eventListener;
    }

    @Override
    public void reset() {
        // Prevents a second initialize while one is running. onError, onComplete and a failed
        // initialize clear the flag.
        if (this.started) {
            return;
        }

        this.started = true;

        try {
            // The anonymous callback writes the collector's own fields through OcdcCollector.this,
            // so the flags it changes are the ones reset and the setters read.
            this.dataProvider.initialize(this.context, new CddcCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(final int code, final Throwable throwable) {
                    OcdcCollector.this.started = false;
                    // The Throwable is cast to Exception, and handleError picks the listener code
                    // from the numeric code.
                    OcdcCollector.this.handleError(code, (Exception) throwable);
                }

                @Override
                public void onComplete() {
                    OcdcCollector.this.started = false;

                    // Runs once. It marks the collector connected, then reapplies the Bluetooth and
                    // Wi-Fi choices with connected now true.
                    if (!OcdcCollector.this.connected) {
                        OcdcCollector.this.connected = true;
                        OcdcCollector.this.applyBluetoothScan();
                        OcdcCollector.this.applyWifiScan();

                        // The second reset can run because started was cleared above; on its own
                        // onComplete, connected is already true, so this block is skipped and the
                        // reset does not repeat.
                        if (OcdcCollector.this.bluetoothEnabled || OcdcCollector.this.wifiEnabled) {
                            OcdcCollector.this.reset();
                        }
                    }
                }

                @Override
                public void onWarning(final OCDDCCollectWarning ocddcCollectWarning) {
                    OcdcCollector.this.handleWarning(ocddcCollectWarning);
                }
            });

            // Refresh happens after initialize returns, and only when location is enabled and a
            // provider exists.
            if (this.locationEnabled && this.locationProvider != null) {
                this.locationProvider.refresh();
            }

        } catch (final OCDDCException e) {
            this.started = false;
            // The exception is reported later through a MainThreadExecutor post as code -8000 with
            // the original OCDDCException.
            new MainThreadExecutor().post(() -> notifyException(e));
        }
    }

    @Override
    public String computeToken(final String nonce, final String steps) throws OCDDCException {
        // Each call starts a fresh collection via createRecord, so location and user data are read
        // at that moment; an OCDDCException from the provider or from submission reaches the
        // caller.
        return createRecord(nonce, steps).getSessionToken();
    }

    @Override
    public void setPinRequired(final boolean enabled) {
        // The flag is stored, then applied at once through applyBluetoothScan.
        this.bluetoothEnabled = enabled;
        applyBluetoothScan();
    }

    @Override
    public void setFingerprintRequired(final boolean enabled) {
        this.wifiEnabled = enabled;
        applyWifiScan();
    }

    @Override
    public void setSecured(final boolean enabled) {
        // Only stored; it takes effect at the next reset and in every later createRecord.
        this.locationEnabled = enabled;
    }

    @Override
    public void setTimeoutMillis(final long seconds) throws OCDDCException {
        // The argument is multiplied by 1000, e.g. 30 → 30000. A value equal to the current one is
        // not set again.
        final long millis = seconds * 1000;

        if (millis == this.dataProvider.getTimeout()) {
            return;
        }

        this.dataProvider.setTimeout(millis);
    }

    /**
     * Maps provider codes to listener codes: -5535 becomes -8025, -5534 becomes -8024, and any
     * other code is wrapped in a new OCDDCException and reported as -8000. Every notification is
     * posted through a new MainThreadExecutor, not called inline.
     */
    public final void handleError(final int code, final Exception e) {
        switch (code) {
            case -5535:
                new MainThreadExecutor().post(() -> notifyFailure(e));
                break;
            case -5534:
                new MainThreadExecutor().post(() -> notifyCollectFailed(e));
                break;
            default:
                new MainThreadExecutor().post(() -> notifyError(code, e));
                break;
        }
    }

    /**
     * Warnings are dropped when eventListener is null, and this early return is what lets the
     * notify methods below call eventListener without a null test.
     */
    public final void handleWarning(final OCDDCCollectWarning ocddcCollectWarning) {
        if (this.eventListener == null) {
            return;
        }

        switch (ocddcCollectWarning) {
            case APPLICATION_INSTALLATION_DATE_NOT_FOUND:
            case TELEPHONY_SERVICE_NOT_SUPPORTED:
            case PASSWORD_VISIBLE_NOT_FOUND:
                // These three warnings are ignored even when a listener is present.
                break;

            case ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN:
            case ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN:
                // Both location-permission warnings, for Wi-Fi and for Bluetooth scans, report the
                // same code -8751.
                new MainThreadExecutor().post(this::notifyLocationPermissionDenied);
                break;

            case READ_PHONE_STATE_PERMISSION_NOT_GRANTED:
                new MainThreadExecutor().post(this::notifyPhoneStatePermissionDenied);
                break;

            case WIFI_PERMISSION_NOT_GRANTED:
                new MainThreadExecutor().post(this::notifyWifiPermissionDenied);
                break;

            case BLUETOOTH_PERMISSION_NOT_GRANTED:
                new MainThreadExecutor().post(this::notifyBluetoothPermissionDenied);
                break;

            default:
                // Any other warning value reports the generic code -8746.
                new MainThreadExecutor().post(this::notifyUnknownWarning);
                break;
        }
    }

    public final CddcClient createRecord(final String nonce, final String id) throws OCDDCException {
        // The client is filled by applyDataCollector before it is returned, so the token read in
        // computeToken already covers location and user data.
        final CddcClient c = this.dataProvider.startCollection(nonce, id);
        applyDataCollector(c);
        return c;
    }

    public final void applyDataCollector(final CddcClient c) throws OCDDCException {
        // Location and consent are written before user data; if either step throws OCDDCException,
        // the client is left partly filled and the exception goes to the caller.
        applyLocationAndConsent(c);

        if (this.dataCollector != null) {
            c.submitUserData(this.dataCollector.getValues());
        }
    }

    public final void applyLocationAndConsent(final CddcClient c) throws OCDDCException {
        // Both location enabled and a provider are required.
        if (!this.locationEnabled || this.locationProvider == null) {
            return;
        }

        final LocationProvider.Coordinates coords = this.locationProvider.getLocation();

        if (coords != null) {
            c.setLocation(coords.getLatitude(), coords.getLongitude());
        }

        // Consent is written even when getLocation returned null and no coordinates were set.
        c.setConsent(this.locationProvider.isActive());
    }

    public final void applyBluetoothScan() {
        // Until the first onComplete sets connected, this always disables the Bluetooth scan.
        if (this.connected && this.bluetoothEnabled) {
            this.dataProvider.enableBluetoothScan();
        } else {
            this.dataProvider.disableBluetoothScan();
        }
    }

    public final void applyWifiScan() {
        // Until the first onComplete sets connected, this always disables the Wi-Fi scan.
        if (this.connected && this.wifiEnabled) {
            this.dataProvider.enableWifiScan();
        } else {
            this.dataProvider.disableWifiScan();
        }
    }

    /**
     * Replaces any previous collector; null is accepted and stops user data from being submitted.
     */
    public void setDataCollector(final DataCollector collector) {
        this.dataCollector = collector;
    }

    private void notifyException(final OCDDCException e) {
        // The same code -8000 is used here and in notifyError, so the listener cannot tell an
        // initialize exception from a callback error by code alone.
        errorListener.onResult(new Result(-8000, e));
    }

    private void notifyFailure(final Exception e) {
        errorListener.onResult(new Result(-8025, e));
    }

    private void notifyCollectFailed(final Exception e) {
        errorListener.onResult(new Result(-8024, e));
    }

    private void notifyError(final int code, final Exception e) {
        // The provider's raw code survives only inside the new OCDDCException; the listener sees
        // the fixed code -8000.
        errorListener.onResult(new Result(-8000, new OCDDCException(code, e)));
    }

    private void notifyLocationPermissionDenied() {
        // eventListener is final and handleWarning returns before posting when it is null, so it
        // is non-null whenever these failure methods run.
        eventListener.onFailure(new Failure(-8751, null));
    }

    private void notifyPhoneStatePermissionDenied() {
        eventListener.onFailure(new Failure(-8753, null));
    }

    private void notifyWifiPermissionDenied() {
        eventListener.onFailure(new Failure(-8750, null));
    }

    private void notifyBluetoothPermissionDenied() {
        eventListener.onFailure(new Failure(-8748, null));
    }

    private void notifyUnknownWarning() {
        eventListener.onFailure(new Failure(-8746, null));
    }

    public static String contextMessage() {
        // Each of the three message builders rebuilds one constructor precondition message from a
        // byte array by per-index bit rotation, addition and XOR, and decodes it with the platform
        // default charset.
        byte[] data = new byte[]{-58, -50, -68, -40, -54, -80, -88, 64, 90, 90, 102, 88, -57, 76, 62, 24, 64, -61, -55, 64, -37, -103, -65, -81};
        for (int l = 0; l < data.length; l++) {
            int val = ((data[l] & 0xff) >> 3 | data[l] << 5) & 0xff;
            val = val + l ^ l;
            data[l] = (byte) (((val & 0xff) >> 6 | val << 2) & 0xff);
        }
        return new String(data);
    }

    public static String dataProviderMessage() {
        byte[] data = new byte[]{-48, -104, -101, -37, 90, -35, 82, -99, 29, 93, -37, -101, 32, 31, 32, -53, 95, -95, 97, -31, 13, -32, 97, -30, 14, -34, -33, -50, -94, -92, -94, -30};
        for (int l = 0; l < data.length; l++) {
            // Each byte is rotated left by two bits within eight bits, then reduced by its index
            // before the narrowing cast.
            data[l] = (byte) ((data[l] << 2 | (data[l] & 0xff) >> 6) - l);
        }
        return new String(data);
    }

    public static String errorListenerMessage() {
        byte[] data = new byte[]{-32, 5, -12, -1, -2, 12, 13, 13, -14, 7, 14, 0, 7, -77, 10, 29, 3, 0, 7, -41, 28, 18, 5, 3, 19, 18, 20, 12, -47, 6, 58, 60, 5, -13, 3, 0, 13, -13, 63, 58, -15, 1, 26, 3, 5};
        for (int l = 0; l < data.length; l++) {
            // Each byte is XORed with its index, then the index is subtracted and 367 added, the
            // result truncated to a byte.
            int val = data[l] ^ l;
            data[l] = (byte) (val - l + 247 + 120);
        }
        return new String(data);
    }
}
