package com.cyvevex.orchestration.client.exceptions;

/**
 * Base of the client's input exceptions: a message, with the error code kept by each subclass.
 */
public class OrchestrationException extends Exception {

    public OrchestrationException(String message) {
        super(message);
    }
}
