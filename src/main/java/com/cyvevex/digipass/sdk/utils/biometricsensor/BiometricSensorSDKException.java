package com.cyvevex.digipass.sdk.utils.biometricsensor;

/**
 * {@link BiometricSensorSDK} specific exceptions are unpacked through this exception.
 *
 */
public class BiometricSensorSDKException extends Exception {

    /**
     * Code identifying the error that caused this exception to be thrown.
     */
    private final int errorCode;

    /**
     * Create a {@code BiometricSensorSDKException} with the {@code errorCode} passed in input.
     *
     * @param errorCode The error code identifying the error.
     */
    public BiometricSensorSDKException(int errorCode) {
        // With no cause, getCause returns null.
        this(errorCode, null);
    }

    /**
     * Create a cause originated BiometricSensorSDKException with the {@code errorCode} passed in input.
     *
     * @param errorCode The error code identifying the error.
     * @param e         The cause that has originated this error.
     */
    public BiometricSensorSDKException(int errorCode, Throwable e) {
        // The cause goes to the superclass, so getCause and printed stack traces include it.
        super(e);

        // The code is stored as given; nothing checks its sign or range.
        this.errorCode = errorCode;
    }

    /**
     * Returns the {@code errorCode} that identifies the error that caused this exception to be thrown.
     *
     * @return the errorCode.
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
