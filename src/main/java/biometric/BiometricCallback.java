package biometric;

import androidx.biometric.BiometricPrompt;

/**
 * Maps BiometricPrompt callbacks onto the AuthCallback with fixed SDK codes. label is sent as the
 * failure message.
 */
public class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

    public final biometricapi.AuthCallback callback;
    public final String label;
    public final CancelFlag cancelFlag;

    public BiometricCallback(biometricapi.AuthCallback callback, String label, CancelFlag cancelFlag) {
        this.callback = callback;
        this.label = label;
        this.cancelFlag = cancelFlag;
    }

    @Override
    public void onAuthenticationError(int error, CharSequence errString) {
        String message = errString.toString();

        // These are androidx BiometricPrompt error codes: 3 timeout, 7 and 9 lockout, 10 user
        // cancel, 5 canceled, 13 negative button (reported as a cancel).
        switch (error) {
            case 3 -> callback.onError(-5215, message);
            case 7, 9 -> callback.onError(-5212, message);
            case 10 -> callback.onCancel();
            case 5 -> {
                // a cancel requested through the controller is reported as a cancel
                if (cancelFlag.isCancelled()) {
                    // Clearing the flag makes a later code 5 that the controller did not request
                    // report as an error.
                    cancelFlag.reset();
                    callback.onCancel();
                } else {
                    callback.onError(-5216, message);
                }
            }
            case 13 -> callback.onCancel();
            default -> callback.onError(-5216, message);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // Fires on each rejected attempt while the prompt stays open, so it can fire more than
        // once; the prompt goes on, so it is reported as help with the label.
        callback.onHelp(-5214, label);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        callback.onSuccess();
    }

    public static class CallbackFactory {
        public BiometricCallback create(biometricapi.AuthCallback callback, String label, CancelFlag cancelFlag) {
            return new BiometricCallback(callback, label, cancelFlag);
        }
    }
}
