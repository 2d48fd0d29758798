package app.orchestration;

/**
 * Creates a command response handler from the registered listener provider.
 */
public class RemoteAuthFactory
{
    public static RemoteAuthHandler create(ServiceLocator locator)
    {
        // A provider must be registered under this class's name; any other type throws
        // ClassCastException.
        final ListenerProvider listenerProvider = (ListenerProvider) locator.lookup(RemoteAuthFactory.class.getName());

        // A new handler and executor are created on each call.
        return new CommandResponseHandler(listenerProvider, new MainThreadExecutor());
    }

    /**
     * Adds no methods; it only narrows ResponseHandler to a named type.
     */
    public interface RemoteAuthHandler extends CommandRouter.ResponseHandler {}
}
