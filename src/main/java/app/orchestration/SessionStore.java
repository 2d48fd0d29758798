package app.orchestration;

/**
 * The store an external UI step is handed to (SessionWrapper.getStore), and the listener it reports
 * back to.
 */
public interface SessionStore {

    interface StoreListener {
    }
}
