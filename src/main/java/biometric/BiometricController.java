/*
 * Shows an androidx BiometricPrompt and relays its outcome to a biometricapi.AuthCallback.
 * authenticate fills defaults into the caller's PromptConfig, converts it to PromptInfo, wraps the
 * callback in a BiometricCallback that shares this controller's CancelFlag, and hands both to
 * PromptManager. cancel closes the current prompt and raises the shared flag, so a later error 5
 * is delivered to the caller as a cancel instead of an error.
 */
package biometric;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;

public class BiometricController {

    public static BiometricController instance;

    public final PromptManager promptManager;
    public final PromptConverter converter;
    public final CancelFlag cancelFlag;
    public final BiometricCallback.CallbackFactory callbackFactory;

    public BiometricController(
            PromptManager promptManager,
            PromptConverter converter,
            CancelFlag cancelFlag,
            BiometricCallback.CallbackFactory callbackFactory
    ) {
        this.promptManager = promptManager;
        this.converter = converter;
        this.cancelFlag = cancelFlag;
        this.callbackFactory = callbackFactory;
    }

    /**
     * Built on first call with fresh default collaborators; later calls return the same instance,
     * so all of them share one PromptManager and one CancelFlag.
     */
    public static BiometricController getInstance() {
        if (instance == null) {
            instance = new BiometricController(
                    new PromptManager(),
                    new PromptConverter(),
                    new CancelFlag(),
                    new BiometricCallback.CallbackFactory()
            );
        }
        return instance;
    }

    public void authenticate(biometricapi.AuthCallback callback, FragmentActivity activity, biometricapi.PromptConfig promptInfo)
            throws BiometricSensorSDKException {
        try {
            // Clears a cancel left over from an earlier prompt, so an error 5 from this prompt is
            // not mistaken for a requested cancel.
            cancelFlag.reset();
            biometricapi.PromptConfig info = converter.withDefaults(promptInfo);
            BiometricPrompt.PromptInfo bioPromptInfo = converter.toPromptInfo(info);
            // The config's failure message becomes the label sent through onHelp on each rejected
            // attempt.
            BiometricCallback biometricCallback = callbackFactory.create(callback, info.getFailureMessage(), cancelFlag);
            promptManager.authenticate(activity, biometricCallback, bioPromptInfo);
        } catch (Exception e) {
            // Any exception from these steps, runtime ones included, is wrapped with code -5200
            // and keeps the cause.
            throw new BiometricSensorSDKException(-5200, e);
        }
    }

    public void cancel() {
        // The flag is raised whenever a prompt object exists, which is true after the first
        // authenticate even if that prompt has already finished.
        if (promptManager.cancelIfShowing()) {
            cancelFlag.markCancelled();
        }
    }
}
