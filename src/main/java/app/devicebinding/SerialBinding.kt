/*
 * Builds a fingerprint from an identifier chosen by getDeviceId. That is the hardware serial on
 * API 26 to 28 when it is readable and not "unknown"; otherwise it is a UUID read back through
 * IdProvider or newly generated. The chosen identifier is saved through IdProvider on every call,
 * then upper-cased, joined with salt and pepper, digested and hex-encoded. If the serial cannot be
 * read and READ_PHONE_STATE is not granted, the result is -4402.
 */
package app.devicebinding

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import androidx.core.content.ContextCompat
import app.orchestration.ByteCodec
import crypto.DigestUtils
import java.util.Locale
import java.util.UUID

class SerialBinding(val context: Context) : DeviceBinding {
    override fun getFingerprint(salt: String): String {
        try {
            if (salt.isEmpty()) {
                throw DeviceBindingSDKException(-4403)
            } else if (salt.length < 64) {
                throw DeviceBindingSDKException(-4404)
            }
            val digest = DigestUtils.digest(
                3.toByte(),
                (getDeviceId() + salt + StringConstants.instance.hashPepper).toByteArray(Charsets.UTF_8)
            )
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


    fun getOrCreateUuid(idProvider: IdProvider):String {
        // A null from readStoredId means nothing is stored, so a random UUID is made. It is not
        // saved here; getDeviceId stores it afterwards.
        var id:String? = idProvider.readStoredId()
        if (id == null) {
            id = UUID.randomUUID().toString()
        }
        return id
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getSerialNumber(context: Context): String? {
        return try {
            // On a SecurityException the permission check throws -4402 if READ_PHONE_STATE is
            // missing; it returns null only when the permission is granted. Build.getSerial
            // exists from Android 8 (API 26); below it null leads to the UUID.
            if (Build.VERSION.SDK_INT < 26) null else Build.getSerial()
        } catch (e: SecurityException) {
            checkPhoneStatePermission(context)
            null
        }
    }


    /**
     * Unlike AndroidIdBinding.getAndroidId, this value is not upper-cased before it is handed to
     * IdProvider.
     */
    fun getSettingsId():String {
        return Settings.Secure.getString(
            context.getContentResolver(),
            StringConstants.instance.settingsKey
        )
    }

    fun checkPhoneStatePermission(context: Context) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            throw DeviceBindingSDKException(-4402)
        }
    }


    fun getDeviceId():String {
        val settingsId = getSettingsId()
        val idProvider = IdProvider(
            context.getSharedPreferences(IdProvider.preferencesName, Context.MODE_PRIVATE), settingsId
        )
        // serial is assigned inside the condition through also. Because || short-circuits, on API
        // above 28 getSerialNumber is never called, so no permission check happens there.
        var serial: String? = null
        // the hardware serial is only used on Android 8 and 9; otherwise a stored or random UUID is used
        if (Build.VERSION.SDK_INT > 28 || getSerialNumber(
                context
            ).also { serial = it } == null || serial == "unknown"
        ) {
            // This branch runs on API above 28, on API below 26 (where getSerialNumber returns
            // null), and when the serial is "unknown".
            serial = getOrCreateUuid(idProvider)
        }
        // The hardware serial is stored too. If the device is later on API above 28,
        // getOrCreateUuid returns that stored serial instead of a UUID, so the fingerprint stays
        // the same.
        idProvider.storeId(serial)
        // serial cannot be null here: either getSerialNumber gave a non-null value or the UUID
        // branch assigned one. UUID.randomUUID gives lower-case hex, which upper-casing
        // normalises.
        return serial!!.uppercase(Locale.US)
    }

}
