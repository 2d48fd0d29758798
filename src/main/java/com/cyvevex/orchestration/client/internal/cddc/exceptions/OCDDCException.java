/*
 * Checked exception that holds an integer error code and a cause, keeping the cause in a private
 * field that the overridden getCause returns.
 */
package com.cyvevex.orchestration.client.internal.cddc.exceptions;

public class OCDDCException extends Exception {
    private final int errorCode;
    private final Throwable cause;

    public OCDDCException(int errorCode, Throwable cause) {
        super();
        this.errorCode=errorCode;
        this.cause=cause;
    }

    @Override
    public synchronized Throwable getCause() {
        return this.cause;
    }
}
