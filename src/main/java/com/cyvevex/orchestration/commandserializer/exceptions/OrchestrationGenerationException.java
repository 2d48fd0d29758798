package com.cyvevex.orchestration.commandserializer.exceptions;

import app.orchestration.CollectException;

/**
 * Exception thrown if generating an orchestration command has failed. The code tells the step:
 * 0 a field check, 1 the secure channel cipher, 2 the message-to-sign generator.
 */
public class OrchestrationGenerationException extends Exception {

    private final CollectException error;

    /**
     * @param code Error code.
     * @param cause Cause.
     */
    public OrchestrationGenerationException(final int code, final Throwable cause) {
        super(cause);
        this.error = new CollectException(code, cause);
    }

    /**
     * @param code Error code.
     * @param cause Cause.
     * @param message Cause message.
     */
    public OrchestrationGenerationException(final int code, final Throwable cause, final String message) {
        super(message, cause);
        this.error = new CollectException(code, cause);
    }

    /**
     * @return error.
     */
    public CollectException getError() {
        return this.error;
    }
}
