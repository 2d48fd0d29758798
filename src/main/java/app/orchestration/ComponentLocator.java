/*
 * Fetches the push callback from the provider registered under this class's name, after casting
 * that provider to PushCallbackProvider.
 */
package app.orchestration;

import push.PushCallback;

public class ComponentLocator
{
    public static PushCallback locate(ServiceLocator locator)
    {
        final PushCallbackProvider pushCallbackProvider = (PushCallbackProvider) locator.lookup(ComponentLocator.class.getName());
        return pushCallbackProvider.getPushCallback();
    }
}
