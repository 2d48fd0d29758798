package app.orchestration;

/**
 * Factory class to create a TextTransformer object
 */
public final class RemoteServiceFactory {

    /**
     * A factory method to create a TextTransformer object
     *
     * @param session source of the protection data
     * @return A new instance of a TextTransformer
     */
    public static TextTransformer create(final ProtectionInfoSource session) {
        // Each call returns a new KeyedCryptoEngine built over the given session.
        return new KeyedCryptoEngine(session);
    }

}
