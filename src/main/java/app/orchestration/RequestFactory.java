/*
 * Returns a new CommandDispatcher bound to the given service locator on every call.
 */
package app.orchestration;

public class RequestFactory
{
    public static CommandDispatcher create(ServiceLocator locator)
    {
        return new CommandDispatcher(locator);
    }
}
