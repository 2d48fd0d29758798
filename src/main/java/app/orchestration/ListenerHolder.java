/*
 * Holds a single ActivityProvider for callers to set and read; it stays null until setListener
 * runs.
 */
package app.orchestration;

import transport.ActivityProvider;

public class ListenerHolder {
    public ActivityProvider listener;

    public ActivityProvider getListener() {
        return listener;
    }

    public void setListener(ActivityProvider listener) {
        this.listener = listener;
    }

}
