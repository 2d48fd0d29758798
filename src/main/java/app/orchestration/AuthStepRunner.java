/*
 * Wraps an AuthStep as a Runnable so it can be handed to thread or executor APIs; run simply
 * delegates.
 */
package app.orchestration;

public class AuthStepRunner implements Runnable {
    public final AuthStepFactory.AuthStep callback;

    public AuthStepRunner(AuthStepFactory.AuthStep callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run();
    }
}
