package pc;

/**
 * What ActivationEncoder.encode returns: a return code (0 on success) with the upper-case hex
 * activation code, or with the exception that caused a -4299.
 */
public class EncodeResult {

    private final int returnCode;

    private final String activationCode;

    private final Exception exception;

    public EncodeResult(int returnCode, String activationCode) {
        this.returnCode = returnCode;
        this.activationCode = activationCode;
        this.exception = null;
    }

    public EncodeResult(int returnCode) {
        this.returnCode = returnCode;
        this.activationCode = null;
        this.exception = null;
    }

    public EncodeResult(int returnCode, Exception exception) {
        this.returnCode = returnCode;
        this.activationCode = null;
        this.exception = exception;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public Exception getException() {
        return exception;
    }
}
