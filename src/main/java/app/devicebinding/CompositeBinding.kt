/*
 * Builds one fingerprint from both device identifiers. It takes the upper-cased settings value
 * from AndroidIdBinding and the device ID from SerialBinding, then appends the salt and the
 * pepper, digests the result and hex-encodes it. Because it calls SerialBinding, the ID it picks
 * is also written to shared preferences. Salt checks and error codes match the single-identifier
 * bindings.
 */
package app.devicebinding

import android.content.Context
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import app.orchestration.ByteCodec
import crypto.DigestUtils

class CompositeBinding(val context: Context) : DeviceBinding {
    override fun getFingerprint(salt: String):String {
        try {
            if (salt.isEmpty()) {
                throw DeviceBindingSDKException(-4403)
            } else if (salt.length < 64) {
                throw DeviceBindingSDKException(-4404)
            }

            // The order of concatenation is settings value, device ID, salt, pepper. Any other
            // order or separator yields a different fingerprint for the same device and salt.
            var signatureSet: String = AndroidIdBinding(context).getAndroidId()+ SerialBinding(
                context
            ).getDeviceId()+salt+StringConstants.instance.hashPepper

            val digest = DigestUtils.digest(3.toByte(), signatureSet.toByteArray(Charsets.UTF_8))
            return if (digest.status == 0) {
                ByteCodec.bytesToHex(digest.data)
            } else {
                throw DeviceBindingSDKException(-4400)
            }
        } catch (exception: DeviceBindingSDKException) {
            throw exception
        } catch (exception: Exception) {
            throw DeviceBindingSDKException(-4400, exception)
        }
    }
}
