package app.orchestration;

/**
 * An orchestration failure of the authentication validation parser, identified by a return code
 * and wrapping the original cause.
 */
public class AuthenticationValidationParseException extends CollectException {

    public AuthenticationValidationParseException(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }
}
