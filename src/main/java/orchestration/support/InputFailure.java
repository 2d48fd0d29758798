/*
 * Pairs an InputException with the error code read from it once, when the object is built; both
 * fields are final afterwards.
 */
package orchestration.support;

import com.cyvevex.orchestration.client.exceptions.InputException;

public class InputFailure {

    public final int code;
    public final InputException exception;

    public InputFailure(InputException ex) {
        this.code = ex.getErrorCode();

        this.exception = ex;
    }

}
