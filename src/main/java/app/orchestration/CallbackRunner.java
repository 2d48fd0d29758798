/*
 * Wraps a ReadyListener as a Runnable, so each run calls its onReady and it can be posted to any
 * thread or executor.
 */
package app.orchestration;

public class CallbackRunner implements Runnable {
    public final RemoteFlowFactory.ReadyListener callback;

    public CallbackRunner(RemoteFlowFactory.ReadyListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onReady();
    }
}
