package biometricapi;

/**
 * Outcomes of one biometric prompt: success, an error with its SDK code, a cancel, a rejected attempt
 * or other help text while the prompt stays open, and a lockout.
 */
public interface AuthCallback {
    void onSuccess();

    void onError(int code, String message);

    void onCancel();

    void onHelp(int code, String message);

    void onLockout();
}
