/*
 * Accepts StepView steps in processStep and remembers the latest one. On the main thread it hands
 * that step to the SessionWrapper's store for display, with this handler as the store listener.
 * Other steps are declined by returning false.
 */
package app.orchestration;

import messaging.UserIdentity;

public class UiTaskHandler extends StepHandler<SessionWrapper> implements SessionStore.StoreListener {

    public StepView pendingCallback;
    public final SessionWrapper delegate;

    public UiTaskHandler(SessionWrapper delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public boolean processStep(UserIdentity context, StepListener step) {
        if (step instanceof StepView) {
            pendingCallback = (StepView) step;
            scheduleCallback();
            return true;
        }
        return false;
    }

    public final void scheduleCallback() {
        // If a second step arrives before this posted task runs, both posts show the step stored
        // last.
        new MainThreadExecutor().post(() -> invokeDelegate(this));
    }

    private void invokeDelegate(SessionStore.StoreListener listener) {
        if (delegate != null) {
            SessionStore store = delegate.getStore();
            // Without a store the step cannot be shown: it is cancelled, as a PIN pad step is when
            // its activity is gone.
            if (store == null) {
                pendingCallback.onCancel();
            } else {
                store.show(pendingCallback, listener);
            }
        }
    }

}
