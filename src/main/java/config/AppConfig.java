/*
 * Each getter returns the raw string of one resource, unparsed and uncached, so every call reads
 * the resource again. Callers decide which text counts as true or as a code.
 */
package config;

import android.content.Context;

import com.embank.mobile.R;

/** The app's settings, read from its string resources; callers parse the text. */
public final class AppConfig {

    public static String getIntegrityFailureCode(Context context) {
        return context.getString(R.string.integrity_failure_code);
    }

    public static String getAllowOnIntegrityFailure(Context context) {
        return context.getString(R.string.allow_on_integrity_failure);
    }

    public static String getScreenCaptureAllowed(Context context) {
        return context.getString(R.string.screen_capture_allowed);
    }

    public static String getLocationEnabled(Context context) {
        return context.getString(R.string.location_enabled);
    }

    public static String getAuthMode(Context context) {
        return context.getString(R.string.auth_mode);
    }
}
