package app.orchestration;

/**
 * Factory for the device fingerprint provider.
 */
public class DeviceFingerprintFactory {

    /**
     * Create a new fingerprint provider from the context registered for this factory.
     *
     * @return a new fingerprint provider.
     */
    public static LabeledValue create(ServiceLocator serviceLocator) {
        // The provider is looked up under this factory's class name. Anything else registered
        // there fails the cast.
        ContextHolder contextHolder = (ContextHolder) serviceLocator.lookup(DeviceFingerprintFactory.class.getName());
        return new StorageProvider(contextHolder.getContext());
    }
}
