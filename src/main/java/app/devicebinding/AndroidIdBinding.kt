/*
 * Builds a device fingerprint from the Settings.Secure value stored under
 * StringConstants.settingsKey, upper-cased. That value is joined with the caller's salt and the
 * fixed pepper, digested by DigestUtils and hex-encoded. Every failure surfaces as a
 * DeviceBindingSDKException.
 */
package app.devicebinding

import android.content.Context
import android.provider.Settings
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import app.orchestration.ByteCodec
import crypto.DigestUtils
import java.util.Locale

class AndroidIdBinding(val context: Context) : DeviceBinding {
    override fun getFingerprint(salt: String): String {
        try {
            // The salt is checked before any device data is read. An empty salt gets its own code
            // (-4403), separate from a salt shorter than 64 characters (-4404).
            if (salt.isEmpty()) {
                throw DeviceBindingSDKException(-4403)
            } else if (salt.length < 64) {
                throw DeviceBindingSDKException(-4404)
            }
            val digest = DigestUtils.digest(
                3.toByte(),
                (getAndroidId() + salt + StringConstants.instance.hashPepper).toByteArray(Charsets.UTF_8)
            )
            return if (digest.status == 0) {
                ByteCodec.bytesToHex(digest.data)
            } else {
                throw DeviceBindingSDKException(-4400)
            }
        } catch (exception: DeviceBindingSDKException) {
            // SDK exceptions thrown above are rethrown as they are, so the generic catch below
            // does not replace their codes with -4400.
            throw exception
        } catch (exception: java.lang.Exception) {
            throw DeviceBindingSDKException(-4400, exception)
        }
    }

    public fun getAndroidId() : String {
        // Upper-casing with Locale.US keeps the value the same whatever the device locale is, so
        // the fingerprint does not change when the user switches language.
        return Settings.Secure.getString(context.getContentResolver(), StringConstants.instance.settingsKey).uppercase(Locale.US)
    }
}
