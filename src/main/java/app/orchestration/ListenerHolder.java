package app.orchestration;

import events.EventListener;

/**
 * Mutable holder; the listener may be null until set.
 */
public class ListenerHolder {
    public EventListener listener;

    public EventListener getListener() {
        return listener;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

}
