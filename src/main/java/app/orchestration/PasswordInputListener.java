/*
 * Receives the outcomes of a password prompt: the entered text, cancel, back and clear.
 */
package app.orchestration;

public interface PasswordInputListener {
    void onPasswordEntered(CharSequence password);
    void onCancel();
    void onBack();
    void onClear();
}
