package app.orchestration;

/**
 * Argument checks that fail with the caller's message.
 */
public final class Preconditions {

    /**
     * Returns the value when it is neither null nor empty; otherwise throws IllegalArgumentException
     * with the given message.
     */
    public static String encrypt(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
