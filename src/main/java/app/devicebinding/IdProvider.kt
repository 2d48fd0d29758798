package app.devicebinding

import android.content.SharedPreferences

/**
 * Keeps the device id chosen by SerialBinding (the serial number, or a random UUID) in shared
 * preferences, under the Android settings id, so that the binding stays the same across runs.
 */
class IdProvider(val preferences: SharedPreferences, val settingsId: String) {

    fun readStoredId(): String? {
        return preferences.getString(settingsId, null)
    }

    fun storeId(id: String?) {
        preferences.edit().putString(settingsId, id).apply()
    }

    companion object {
        val preferencesName: String = "device_binding"
    }
}
