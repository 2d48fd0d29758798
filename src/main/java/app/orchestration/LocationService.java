package app.orchestration;

import android.content.Context;

/**
 * Factory and types for location information.
 */
public class LocationService {

    /**
     * Callers should check isSupported and isActive before relying on getLocation.
     */
    public interface LocationProvider {

        /**
         * Simple, immutable value object holding latitude and longitude.
         */
        class Coordinates {
            /**
             * Final fields make Coordinates immutable once built.
             */
            public final double latitude;
            public final double longitude;

            public Coordinates(double latitude, double longitude) {
                this.latitude = latitude;
                this.longitude = longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }

        /**
         * Indicate if this implementation can provide location data
         *
         * @return true if location data can be provided
         */
        boolean isSupported();

        /**
         * Indicate if this implementation is active
         *
         * @return true if active
         */
        boolean isActive();

        /**
         * Refresh the implementation.
         */
        void refresh();

        /**
         * Return the last location.
         *
         * @return an object with the latest latitude and longitude
         */
        Coordinates getLocation();
    }

    public interface ErrorListener {
        /**
         * Called if an error occurs in the location service.
         *
         * @param code error code
         * @param error the cause
         */
        void onError(int code, Throwable error);
    }

    /**
     * Each call builds a new LocationProvider with the given context and listener; nothing is
     * cached.
     */
    public static LocationProvider create(Context applicationContext, ErrorListener errorListener) {
        return new app.orchestration.LocationProvider(applicationContext, errorListener);
    }
}
