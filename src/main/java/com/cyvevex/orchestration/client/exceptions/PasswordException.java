/*
 * Carries a message through OrchestrationException and a final integer error code for callers to
 * inspect.
 */
package com.cyvevex.orchestration.client.exceptions;

public class PasswordException extends OrchestrationException {

    private final int errorCode;

    public PasswordException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
