package app.orchestration;

import orchestration.support.Listener;

/**
 * Provides the app's result listener.
 */
public interface ListenerProvider extends BaseProvider {
    Listener getListener();
}
