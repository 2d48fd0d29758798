/*
 * Checked exception that carries an integer error code and an optional cause, which getCause
 * returns from its own field.
 */
package com.cyvevex.orchestration.client.internal.cddc.exceptions;

public class OBiometricException extends Exception {

    private final int errorCode;
    private final Throwable cause;

    public OBiometricException(int errorCode, Throwable cause) {
        // The no-argument super() records no cause, so getCause is overridden to return the stored
        // field.
        super();
        this.errorCode=errorCode;
        this.cause=cause;
    }

    @Override
    public synchronized Throwable getCause() {
        return this.cause;
    }
}
