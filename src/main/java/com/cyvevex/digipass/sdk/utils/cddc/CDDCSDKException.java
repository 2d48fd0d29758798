/*
 * Checked exception for CDDC failures that carries an integer error code and an optional cause.
 */
package com.cyvevex.digipass.sdk.utils.cddc;

public class CDDCSDKException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;
    /**
     * The cause is kept in this field rather than passed to super, and getCause returns this
     * field.
     */
    private final Throwable cause;

    public CDDCSDKException(int errorCode) {
        this(errorCode, null);
    }

    public CDDCSDKException(int errorCode, Throwable cause) {
        this.errorCode = errorCode;
        this.cause = cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public synchronized Throwable getCause() {
        return this.cause;
    }
}
