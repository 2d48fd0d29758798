package app.orchestration;

/**
 * Factory for creating field parser instances.
 */
public final class FieldParserFactory {
    /**
     * Returns a new parser on each call; nothing is cached or shared.
     */
    public static FieldParser create(SecureChannelDecipherer cipher, Credential credential) {
        return new SecureFieldParser(cipher, credential);
    }
}
