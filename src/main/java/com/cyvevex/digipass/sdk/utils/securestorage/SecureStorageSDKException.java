package com.cyvevex.digipass.sdk.utils.securestorage;

/**
 * Errors of the secure storage SDK, identified by a code (-43xx).
 */
public class SecureStorageSDKException extends Exception {

    /**
     * Code identifying the error that caused this exception to be thrown.
     */
    private final int errorCode;

    public SecureStorageSDKException(int errorCode) {
        this(errorCode, null);
    }

    public SecureStorageSDKException(int errorCode, Throwable e) {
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
