package com.cyvevex.digipass.sdk.utils.utilities;

/**
 * {@link UtilitiesSDK} specific exceptions are unpacked through this exception.
 */
public class UtilitiesSDKException extends Exception {

    /**
     * Code identifying the error that caused this exception to be thrown.
     */
    private final int errorCode;

    /**
     * Create a {@code UtilitiesSDKException} with the {@code errorCode} passed in input.
     *
     * @param errorCode The error code identifying the error.
     */
    public UtilitiesSDKException(int errorCode) {
        // With no cause, getCause returns null.
        this.errorCode = errorCode;
    }

    /**
     * Create a cause originated UtilitiesSDKException with the {@code errorCode} passed in input.
     *
     * @param errorCode The error code identifying the error.
     * @param e         The cause that has originated this error.
     */
    public UtilitiesSDKException(int errorCode, Throwable e) {
        // The cause goes to the superclass so it shows in stack traces.
        super(e);

        this.errorCode = errorCode;
    }

    /**
     * Gets the {@code errorCode} that identifies the error that caused this exception to be thrown.
     *
     * @return the errorCode.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
