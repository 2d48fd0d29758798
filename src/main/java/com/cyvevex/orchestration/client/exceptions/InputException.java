/*
 * Holds a message for OrchestrationException plus an integer error code that getErrorCode returns
 * unchanged.
 */
package com.cyvevex.orchestration.client.exceptions;

public class InputException extends OrchestrationException {

    private final int errorCode;

    public InputException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
