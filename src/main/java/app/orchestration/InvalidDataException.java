/*
 * Carries an error code and cause, both passed unchanged to CollectException.
 */
package app.orchestration;

public class InvalidDataException extends CollectException {
    public InvalidDataException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }
}
