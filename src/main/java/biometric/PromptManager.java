/*
 * Holds the most recent BiometricPrompt so that a later cancel can reach it.
 */
package biometric;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import compat.ContextUtils;

public class PromptManager {

    /**
     * Replaced on each authenticate and never cleared, so cancelIfShowing reports true after the
     * first prompt.
     */
    public BiometricPrompt prompt;

    public void authenticate(FragmentActivity activity, BiometricCallback callback, BiometricPrompt.PromptInfo info) {
        // Callbacks run on the activity's main executor.
        prompt = new BiometricPrompt(activity, ContextUtils.getMainExecutor(activity), callback);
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
