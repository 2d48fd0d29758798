/*
 * Fetches the listener from the provider registered under this class's name, after casting it to
 * ListenerProvider.
 */
package app.orchestration;

import orchestration.support.Listener;

public class ListenerLocator
{
    public static Listener locate(ServiceLocator locator)
    {
        ListenerProvider listenerProvider = (ListenerProvider) locator.lookup(ListenerLocator.class.getName());

        return listenerProvider.getListener();
    }
}
