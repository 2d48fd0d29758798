package app.orchestration;

import transport.Transport;

/**
 * Mutable holder; the listener may be null until set.
 */
public class ListenerHolder {
    public Transport listener;

    public Transport getListener() {
        return listener;
    }

    public void setListener(Transport listener) {
        this.listener = listener;
    }

}
