package com.cyvevex.orchestration.commandserializer.exceptions;

import app.orchestration.CollectException;

/**
 * Exception thrown if parsing an orchestration command has failed.
 */
public class OrchestrationParsingException extends Exception {

    /** Class serial UID */
    private static final long        serialVersionUID = 7009337455669494492L;

    /**
     * Stored as passed, null included, and returned unchanged by getError.
     */
    private final CollectException error;

    /**
     * Generates a parsing exception.
     *
     * @param e Error.
     */
    public OrchestrationParsingException(final CollectException e) {
        // No message or cause is given, so getMessage() returns null and the details live only in
        // the stored error.
        super();
        this.error = e;
    }

    /**
     * Generates a parsing exception.
     *
     * @param e Error.
     * @param cause Cause.
     */
    public OrchestrationParsingException(final CollectException e, final Throwable cause) {
        // Throwable(cause) takes cause.toString() as the message when cause is non-null.
        super(cause);
        this.error = e;
    }

    /**
     * Generates a parsing exception.
     *
     * @param e Error.
     * @param cause Cause.
     * @param message Cause message.
     */
    public OrchestrationParsingException(final CollectException e, final Throwable cause, final String message) {
        super(message, cause);
        this.error = e;
    }

    /**
     * @return error.
     */
    public CollectException getError() {
        return this.error;
    }
}
