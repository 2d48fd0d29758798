/*
 * Carries an error code and cause, both passed unchanged to CollectException.
 */
package app.orchestration;

public class SerializationException extends CollectException {
    public SerializationException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }
}
