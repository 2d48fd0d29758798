package app.orchestration;

/**
 * An orchestration failure identified by a return code, wrapping the original cause.
 */
public class SessionStatusParseException extends CollectException {

    /**
     * Constructs a new exception wrapping another {@link Throwable}.
     *
     * @param returnCode Identifies the specific failure
     * @param cause      The original exception that caused this failure
     */
    public SessionStatusParseException(int returnCode, Throwable cause) {
        // The return code and cause go to CollectException unchanged.
        super(returnCode, cause);
    }
}
