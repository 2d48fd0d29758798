/*
 * ErrorResult subtype that passes its code and cause to the superclass.
 */
package app.orchestration;

public class CollectException extends ErrorResult {
    public CollectException(int code, Throwable cause) {
        super(code, cause);
    }
}
