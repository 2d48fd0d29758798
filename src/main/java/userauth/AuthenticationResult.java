package userauth;

/**
 * Handed to the app with a password request: the app answers with the password it read, or submits
 * without one to give up.
 */
public interface AuthenticationResult {
    void onInput(CharSequence password);

    void onSubmit();
}
