package orchestration.errors;

import com.cyvevex.orchestration.client.exceptions.PasswordException;

import orchestration.support.Result;

/**
 * A wrong or rejected password, reported to the remote flows' callbacks with the exception's code.
 */
public class PasswordError extends Result {

    public PasswordError(PasswordException exception) {
        super(exception.getErrorCode(), exception);
    }
}
