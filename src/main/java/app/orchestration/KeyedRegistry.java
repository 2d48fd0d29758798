/*
 * Maps message ids to response handlers in a HashMap. A handler stored with put can later be found
 * with exists and fetched with lookup, which returns null for an unknown id.
 */
package app.orchestration;

import java.util.HashMap;
import java.util.Map;

public class KeyedRegistry implements EntryStore
{
    public final Map<String, CommandRouter.ResponseHandler> callbackMap;

    public KeyedRegistry()
    {
        this.callbackMap = new HashMap<>();
    }

    @Override
    public CommandRouter.ResponseHandler lookup(String messageId)
    {
        return this.callbackMap.get(messageId);
    }

    @Override
    public boolean exists(String messageId)
    {
        return this.callbackMap.containsKey(messageId);
    }

    @Override
    public void put(String messageId, CommandRouter.ResponseHandler registeredTask)
    {
        // A second put under the same id replaces the earlier handler.
        this.callbackMap.put(messageId, registeredTask);
    }
}
