/*
 * Holds an error response command: the error type both as a name string and as an ErrorType, a
 * readable message, an optional custom payload and the type of the command it answers. The static
 * validators check raw field values and throw through FieldValidators or Enum.valueOf on a bad
 * value. They are separate from the setters, which store whatever they are given. The constructor
 * tags the object as ERROR_RESPONSE and starts errorType and previousCommandType at UNKNOWN.
 */
package com.cyvevex.orchestration.commandserializer.commands.error;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;

import app.orchestration.CommandResponse;
import app.orchestration.FieldValidators;

public class ErrorResponseOC extends CommandResponse {

    public String errorTypeName;
    public String readableMessage;
    public String customPayload;

    public ErrorType errorType;
    public OrchestrationCommandType previousCommandType;

    public static void validateErrorType(String errorTypeName) {
        FieldValidators.requireNotEmpty(errorTypeName, FieldType.ERROR_TYPE);
        // The result is dropped, so the call only checks the name. valueOf is case-sensitive and
        // throws IllegalArgumentException for anything other than exactly "UNKNOWN" or "GENERIC".
        ErrorType.valueOf(errorTypeName);
    }

    public static void validateString(String string) {
        FieldValidators.validateOptional(string);
    }

    public static void validateCustomPayload(String customPayload) {
        // A null payload is accepted; only a present one must be non-empty.
        if(customPayload != null) {
            FieldValidators.requireNotEmpty(customPayload, FieldType.ERROR_CUSTOM_PAYLOAD);
        }
    }

    public static void validateReadableMessage(String readableMessage) {
        FieldValidators.requireNonNullAndNotEmpty(readableMessage, FieldType.ERROR_READABLE_MESSAGE);
    }

    public ErrorResponseOC() {
        super();
        setCommandType(OrchestrationCommandType.ERROR_RESPONSE);
        this.errorType = ErrorType.UNKNOWN;
        this.previousCommandType = OrchestrationCommandType.UNKNOWN;
    }

    /**
     * Error types mapped on the client side.
     */
    public enum ErrorType {
        UNKNOWN,

        GENERIC

    }

    /**
     * Sets only the name that getName returns; errorType is not derived from it and must be set
     * through setErrorType.
     */
    public void setErrorTypeName(String name) {
        this.errorTypeName = name;
    }

    @Override
    public String getName() {
        return this.errorTypeName;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setPreviousCommandType(OrchestrationCommandType commandType) {
        this.previousCommandType = commandType;
    }

    public String getCustomPayload() {
        return customPayload;
    }

    public void setCustomPayload(String customPayload) {
        this.customPayload = customPayload;
    }

    /**
     * @return readableMessage, may be null
     */
    public String getReadableMessage() {
        return readableMessage;
    }

    public void setReadableMessage(String readableMessage) {
        this.readableMessage = readableMessage;
    }
}
