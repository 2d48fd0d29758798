/*
 * Unchecked exception carrying only a message, with no error code or cause.
 */
package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

public class UtilitiesSDKRuntimeException extends RuntimeException {
    public UtilitiesSDKRuntimeException(String message) {
        super(message);
    }
}
