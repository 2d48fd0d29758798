package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import orchestration.support.FailureListener;
import orchestration.support.Listener;

/**
 * Holds one ClientApi for the whole process in a static field.
 */
public class ClientProvider {

    public static ClientApi instance;

    /**
     * The first call fixes the session's collector, callbacks, listener and failure listener. Later
     * calls only pass the locator to update, and the listeners looked up then go unused.
     */
    public static ClientApi get(ServiceLocator locator) throws OCDDCException {
        Preconditions.checkNotNull(locator, decodeText1());

        Listener listener = ListenerLocator.locate(locator);
        FailureListener failureListener = FailureListenerLocator.locate(locator);

        // The provider must be registered under its class name, because the lookup result is cast
        // directly.
        CddcContextProvider contextProvider = (CddcContextProvider) locator.lookup(CddcContextProvider.class.getName());

        // Creates the shared session once; later calls only update it.
        if (instance == null) {
            instance = new CddcSession(
                    contextProvider.getContext(),
                    contextProvider.getCddcParams(),
                    listener,
                    failureListener
            );
        } else {
            // The locator must also implement SessionConfigurator, or this cast throws
            // ClassCastException.
            instance.update((SessionFactory.SessionConfigurator) locator);
        }

        return instance;
    }

    public static String decodeText1() {
        int[] bytes = {223, 211, 223, 222, 214, 144, 227, 216, 223, 229, 220, 212, 144, 222, 223, 228, 144, 210, 213, 144, 222, 229, 220, 220};
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte)(bytes[i] - 215 + 7 - 160);
        }
        return new String(result);
    }

    public interface ClientApi {
        SessionSettings getSettings();

        DataCollector getSession();

        void update(SessionFactory.SessionConfigurator provider) throws OCDDCException;

        void reset();
    }
}
