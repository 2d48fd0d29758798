package messages;

import com.cyvevex.dsapp.client.exceptions.DSAPPException;

/**
 * Ends an activation step that failed: a DSAPP failure or a non-zero engine status becomes an
 * unchecked exception carrying the step's label, so the step does not go on with missing values.
 */
public final class ErrorReporter {

    public static void reportError(DSAPPException exception, String label) {
        throw new RuntimeException(label, exception);
    }

    public static void checkStatus(int status, String label) {
        if (status != 0) {
            throw new RuntimeException(label + status);
        }
    }
}
