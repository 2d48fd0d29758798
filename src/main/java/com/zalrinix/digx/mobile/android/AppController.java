package com.zalrinix.digx.mobile.android;

import android.app.Application;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/** The app's Application: reachable from anywhere, and the owner of the location updates. */
public class AppController extends Application implements LocationListener {
    private static AppController instance;
    /** The latest location the providers delivered, null until the first one. */
    public Location location;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    /** Starts updates from every enabled provider; called once the location permission is granted. */
    public void startLocationServices() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 60000L, 50f, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }
}
