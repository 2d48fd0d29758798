package biometrics;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import biometric.BiometricChecks;
import biometric.BiometricController;
import biometric.BiometricStatus;
import biometricapi.AuthCallback;
import biometricapi.PromptConfig;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;

/**
 * The biometric SDK as the client calls it: the checks and the controller of the biometric package.
 */
public final class BiometricAuthenticator {

    public static void authenticate(AuthCallback callback, FragmentActivity activity, PromptConfig prompt)
            throws BiometricSensorSDKException {
        BiometricChecks.checkAll(callback, activity);
        BiometricController.getInstance().authenticate(callback, activity, prompt);
    }

    public static void cancel() {
        BiometricController.getInstance().cancel();
    }

    /** BiometricStatus.isHardwarePresent is true unless the status is 12, no hardware. */
    public static boolean isHardwareDetected(Context context) {
        return BiometricStatus.isHardwarePresent(context);
    }

    public static boolean hasEnrolledBiometrics(Context context) throws BiometricSensorSDKException {
        return BiometricStatus.isAvailable(context);
    }
}
