package app.bank;

import android.content.Context;
import android.content.SharedPreferences;

/** The notification id each user is registered for push under, kept in the app's preferences. */
public class PreferencesStore {
    private final SharedPreferences preferences;

    public PreferencesStore(Context context) {
        preferences = context.getSharedPreferences("push_registrations", Context.MODE_PRIVATE);
    }

    /** Null when the user was never registered. */
    public String getRegistration(String listenerId) {
        return preferences.getString(listenerId, null);
    }

    public void storeRegistration(String listenerId, String registrationId) {
        preferences.edit().putString(listenerId, registrationId).apply();
    }
}
