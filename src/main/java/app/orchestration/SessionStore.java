package app.orchestration;

/**
 * The store an external UI step is handed to (SessionWrapper.getStore), and the listener it reports
 * back to.
 */
public interface SessionStore {

    /**
     * Shows the step; the listener is the handler that handed it over.
     */
    void show(StepHandler.StepView step, StoreListener listener);

    interface StoreListener {
    }
}
