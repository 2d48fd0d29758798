/*
 * Carries the outcome of one decode: a return code with either the decoded ActivationData or an
 * exception, never both, since each constructor sets at most one of the two and leaves the other
 * null.
 */
package pc;

import otp.codec.ActivationData;

/**
 * What ActivationDecoder.decode returns: a return code (0 on success) with the decoded data, or
 * with the exception that caused a -4299.
 */
public class DecodeResult {

    private final int returnCode;

    private final ActivationData activationData;

    private final Exception exception;

    /**
     * Nothing checks the code here, so a caller can pair data with a non-zero code.
     */
    public DecodeResult(int returnCode, ActivationData activationData) {
        this.returnCode = returnCode;
        this.activationData = activationData;
        this.exception = null;
    }

    /**
     * For a failure with no cause; both getters then return null.
     */
    public DecodeResult(int returnCode) {
        this.returnCode = returnCode;
        this.activationData = null;
        this.exception = null;
    }

    public DecodeResult(int returnCode, Exception exception) {
        this.returnCode = returnCode;
        this.activationData = null;
        this.exception = exception;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public ActivationData getActivationData() {
        return activationData;
    }

    public Exception getException() {
        return exception;
    }
}
