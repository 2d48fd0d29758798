package app.orchestration;

public class SessionFactory2 {
    /**
     * Each call returns a new dispatcher bound to the given locator.
     */
    public static CommandDispatcherImpl create(ServiceLocator serviceLocator) {
        return new CommandDispatcherImpl(serviceLocator);
    }
}
