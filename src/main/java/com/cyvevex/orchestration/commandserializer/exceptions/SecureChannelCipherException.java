package com.cyvevex.orchestration.commandserializer.exceptions;

/**
 * Exception thrown by a secure channel cipher when it cannot cipher or decipher a value.
 */
public class SecureChannelCipherException extends Exception {

    /**
     * @param message Cause message.
     * @param cause Cause.
     */
    public SecureChannelCipherException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
