package app.orchestration;

/**
 * Lets an auth step be passed wherever a Runnable is expected; run only delegates.
 */
public class CallbackRunner2 implements Runnable {
    public final AuthStepFactory.AuthStep callback;

    public CallbackRunner2(AuthStepFactory.AuthStep callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run();
    }
}
