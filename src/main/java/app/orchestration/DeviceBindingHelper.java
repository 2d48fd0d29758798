/*
 * Produces device fingerprints for one binding key and context, both fixed at construction. The
 * three getters differ only in where the fingerprint comes from: two ask DeviceBinding for an
 * instance of a given fingerprint type, and one wraps the context in an AndroidIdBinding. Every
 * DeviceBindingSDKException they catch goes through toRuntimeException, which picks an unchecked
 * exception by error code, so callers never handle a checked exception.
 */
package app.orchestration;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding;
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException;

import app.devicebinding.AndroidIdBinding;

import java.util.Locale;

/**
 * Génère les empreintes DeviceBinding.
 */
public class DeviceBindingHelper {
    public final String bindingKey;

    public final Context context;

    public DeviceBindingHelper(final Context context, final String bindingKey) {
        // Construction fails early if the context is null or the key does not pass
        // Preconditions.checkString, so the getters use both fields without further checks.
        Preconditions.checkNotNull(context, contextMessage());
        Preconditions.checkString(bindingKey);

        this.context = context;
        this.bindingKey = bindingKey;
    }

    public String getHardwareFingerprint() {
        try {
            // A DeviceBinding instance is fetched on every call, not kept in a field, and the
            // fingerprint is computed over bindingKey.
            return DeviceBinding.getInstance(this.context, DeviceBinding.FingerprintType.HARDWARE).getFingerprint(this.bindingKey);
        } catch (final DeviceBindingSDKException e) {
            throw toRuntimeException(e);
        }
    }

    /**
     * Empreinte avec SERIAL + android_id.
     */
    @Deprecated
    public String getSerialWithAndroidId() {
        try {
            return DeviceBinding.getInstance(this.context, DeviceBinding.FingerprintType.SERIAL_WITH_ANDROID_ID)
                    .getFingerprint(this.bindingKey);
        } catch (final DeviceBindingSDKException e) {
            throw toRuntimeException(e);
        }
    }

    /**
     * Empreinte selon la méthode historique.
     */
    @Deprecated
    public String getLegacyFingerprint() {
        try {
            // The AndroidIdBinding is cast to DeviceBinding so the same getFingerprint call and
            // the same exception conversion apply as in the other two getters.
            return ((DeviceBinding) new AndroidIdBinding(this.context)).getFingerprint(this.bindingKey);
        } catch (final DeviceBindingSDKException e) {
            throw toRuntimeException(e);
        }
    }

    /**
     * Returns the exception instead of throwing it, so each caller writes throw
     * toRuntimeException(e). Codes -4402 and -4401 get dedicated exception types; any other code
     * reaches the generic RuntimeException after the switch.
     */
    public final RuntimeException toRuntimeException(final DeviceBindingSDKException deviceBindingSDKException) {
        switch (deviceBindingSDKException.getErrorCode()) {
            case -4402:
                // The SecurityException keeps the SDK exception as its cause and formats the code
                // into its message with the English locale, so digits do not vary with the device
                // locale.
                return new SecurityException(String.format(Locale.ENGLISH, securityErrorFormat(), deviceBindingSDKException.getErrorCode()), deviceBindingSDKException);
            case -4401:
                // NullPointerException has no constructor taking a cause, so only the error code
                // is carried over, inside the message.
                return new NullPointerException(String.format(Locale.ENGLISH, nullErrorFormat(), deviceBindingSDKException.getErrorCode()));
        }

        return new RuntimeException(String.format(Locale.ENGLISH, genericErrorFormat(), deviceBindingSDKException.getErrorCode()), deviceBindingSDKException);
    }

    //@formatter:off
    public static String contextMessage() {
        // Each of the four message methods rebuilds its text from a byte array by per-index
        // arithmetic and decodes it with the platform default charset. The three format methods
        // are used as String.format patterns with the error code as sole argument.
        byte[] data = new byte[]{44, 55, 53, 64, 42, 70, 59, -16, 46, 69, 66, 72, -11, 44, 42, 68, -7, 60, 64, -4, 67, 41, 67, 68};
        for (int l = 0; l < data.length; l++) {
            int val = data[l] - 201;
            val = val ^ l;
            val = val + l;
            data[l] = (byte) (val - l);
        }
        return new String(data);
    }

    public static String nullErrorFormat() {
        byte[] data = new byte[]{-53, 65, 123, 121, 123, 13, 58, 85, 83, 109, 79, -7, 67, 13, 79, 58, 63, 97, 91, 53, 51, 5, -5, 1, 99, 77, -13, 26, 62, 69, -17, 73, 55, 70, 71, 53, 55, 13, 79, -39, 23, 70, 34, 78, 79, 34};
        for (int l = 0; l < data.length; l++) {
            int val = data[l] + l;
            val = val ^ l;
            val = (val << 6 | (val & 0xff) >> 2) & 0xff;
            val = val ^ 0xb1;
            data[l] = (byte) (val);
        }
        return new String(data);
    }

    public static String securityErrorFormat() {
        byte[] data = new byte[]{92, 125, 15, 14, 12, 6, -71, 113, 114, 8, 112, 2, 114, 30, 12, -80, 9, 5, 31, 5, 6, 24, 25, 22, 30, 24, 17, 106, 67, 114, 28, 46, 18, 21, 42, 41, 18, 43, 43, 88, 19, 17, 39, 43, 46, 46, 101, 80, 34, 37, 58, 57, 34, 60, 34, 104, 21, 1, 4, 0, 36, 18, 25, 17, 17, 25, 62, 41, 39, 25, 37, 19, 119, -58, 48, -62, -58, -55, -34, -35, -58, -33, -33, 45, 11, 2, 4, -60, 30};
        for (int l = 0; l < data.length; l++) {
            int val = data[l] ^ 0x4f;
            val = val - 208;
            val = val - l;
            data[l] = (byte) (val);
        }
        return new String(data);
    }

    public static String genericErrorFormat() {
        byte[] data = new byte[]{67, 97, 110, 104, 111, 106, 28, 103, 85, 108, 81, 108, 89, 106, 89, 30, 70, 73, 78, 71, 69, 72, 76, 76, 73, 76, 64, 30, 16, 21, 88, 21};
        for (int l = 0; l < data.length; l++) {
            int val = data[l] ^ l;
            val = val + l;
            data[l] = (byte) (val);
        }
        return new String(data);
    }
    //@formatter:on
}
