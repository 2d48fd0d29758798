package biometric;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import compat.ContextUtils;

import java.util.concurrent.Executor;

public class PromptManager {

    /**
     * The most recent prompt. It is kept after finishing, so cancelIfShowing returns true once any
     * prompt has been shown.
     */
    public BiometricPrompt prompt;

    public void authenticate(FragmentActivity activity, BiometricCallback callback, BiometricPrompt.PromptInfo info) {
        // Callbacks are delivered on the activity's main executor.
        Executor e = ContextUtils.getMainExecutor(activity);
        prompt = new BiometricPrompt(activity, e, callback);
        prompt.authenticate(info);
    }

    public boolean cancelIfShowing() {
        if (prompt != null) {
            prompt.cancelAuthentication();
            return true;
        }
        return false;
    }
}
