package com.cyvevex.digipass.sdk.utils.devicebinding;

/**
 * Errors of the device binding SDK, identified by a code (-44xx).
 */
public class DeviceBindingSDKException extends Exception {

    /**
     * Code identifying the error that caused this exception to be thrown.
     */
    private final int errorCode;

    public DeviceBindingSDKException(int errorCode) {
        this(errorCode, null);
    }

    public DeviceBindingSDKException(int errorCode, Throwable e) {
        super(e);
        this.errorCode = errorCode;
    }

    /**
     * Returns the code that identifies the error.
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
