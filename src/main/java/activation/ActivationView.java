package activation;

/**
 * The app's activation screen: it sends each command it is shown to the server, and hears how the
 * activation ended.
 */
public interface ActivationView {
    void showMessage(String command);

    void showError(ActivationError error);

    void finish();
}
