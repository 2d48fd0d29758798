package app.devicebinding

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import app.orchestration.ByteCodec
import crypto.DigestUtils
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey

class KeystoreBinding(val context: Context) : DeviceBinding {

    override fun getFingerprint(salt: String): String {
        var keyAlias: String

        try {
            // The API level is checked before the salt, so devices below 23 always report -4410.
            if (Build.VERSION.SDK_INT < 23) {
                throw DeviceBindingSDKException(-4410)
            } else if (salt.isEmpty()) {
                throw DeviceBindingSDKException(-4403)
            } else if (salt.length < 64) {
                throw DeviceBindingSDKException(-4404)
            }

            val digest = DigestUtils.digest(3.toByte(), salt.toByteArray(Charsets.UTF_8))
            if (digest.status == 0) {
                // Each salt gets its own key through this alias. Base64.DEFAULT ends the text with a
                // newline that becomes part of the alias.
                keyAlias = "OneSpan_DeviceBinding_SE_" + String(Base64.encode(digest.data, Base64.DEFAULT))

                // The result stays stable only while this key survives; a regenerated key gives a
                // new value for the same salt.
                val secretKey = getOrCreateKey(keyAlias, context)

                val mac = Mac.getInstance("HmacSHA256")
                mac.init(secretKey)

                // The MAC covers only the salt; the device tie comes from the keystore key.
                return ByteCodec.bytesToHex(mac.doFinal(salt.toByteArray(charset = Charsets.UTF_8)))
            } else {
                throw DeviceBindingSDKException(-4400)
            }
        } catch (exception: DeviceBindingSDKException) {
            throw exception
        } catch (exception: SecurityException) {
            // A SecurityException maps to -4402 without its cause.
            throw DeviceBindingSDKException(-4402)
        } catch (exception: Exception) {
            throw DeviceBindingSDKException(-4400, exception)
        }
    }

    /**
     * Create a new key in the AndroidKeyStore and return it.
     *
     * @param alias        The alias of the key to create
     * @param context      Context
     * @return Key
     */
    fun createKey(alias:String, context: Context): SecretKey {
        try {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, "AndroidKeyStore")
            // PURPOSE_SIGN is the purpose that lets Mac use the key.
            val keySpec: KeyGenParameterSpec.Builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
            // An Embedded Secure Element (SE) may be used as a StrongBox, but starting from Android 9 (Pie).
            if (Build.VERSION.SDK_INT >= 28 && context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore")) {
                // setIsStrongBoxBacked makes sure key is always generated in StrongBox, or an Exception is raised
                keySpec.setIsStrongBoxBacked(true)
            }

            // A StrongBox failure throws a ProviderException, which is not caught here, so a()
            // reports it as -4400.
            keyGenerator.init(keySpec.build())
            return keyGenerator.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw DeviceBindingSDKException(-4409, e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw DeviceBindingSDKException(-4409, e)
        } catch (e: NoSuchProviderException) {
            throw DeviceBindingSDKException(-4409, e)
        }
    }

    /**
     * Get the key alias, or creates it if it does not exist and returns the key.
     *
     * @param alias   The key alias
     * @param context Context
     * @return Key
     */
    fun getOrCreateKey(alias: String, context: Context): SecretKey {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The AndroidKeyStore must be loaded before any entry can be read.
            keyStore.load(null as KeyStore.LoadStoreParameter?)
            // Keystore entries have no password. An entry under this alias that is not a secret
            // key is treated as absent and replaced by a new key.
            val key: Key? = keyStore.getKey(alias, null)
            val secretKey = if (key is SecretKey) {
                key
            } else null
            return secretKey ?: createKey(alias, context)
        } catch (e: KeyStoreException) {
            throw DeviceBindingSDKException(-4409, e)
        } catch (e: IOException) {
            throw DeviceBindingSDKException(-4409, e)
        } catch (e: CertificateException) {
            throw DeviceBindingSDKException(-4409, e)
        } catch (e: NoSuchAlgorithmException) {
            throw DeviceBindingSDKException(-4409, e)
        } catch (e: UnrecoverableKeyException) {
            throw DeviceBindingSDKException(-4409, e)
        } catch (e: DeviceBindingSDKException) {
            // A -4409 from createKey is wrapped again, so it still surfaces as -4409.
            throw DeviceBindingSDKException(-4409, e)
        }
    }
}
