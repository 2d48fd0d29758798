package app.orchestration;

/**
 * Factory for session storage.
 */
public class SessionFactory3 {

    /**
     * Create a new session storage from the provider registered for this factory.
     *
     * @return a brand new session.
     */
    public static LabeledValue createSession(ServiceLocator serviceLocator) {
        // The provider is looked up under this factory's class name. Anything else registered
        // there fails the cast.
        ContextHolder sessionProvider = (ContextHolder) serviceLocator.lookup(SessionFactory3.class.getName());
        return new StorageProvider(sessionProvider.getContext());
    }
}
