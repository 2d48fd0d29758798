package com.cyvevex.orchestration.commandserializer.exceptions;

/**
 * Runtime exception thrown while using a serializer.
 */
public class SerializerRuntimeException extends RuntimeException {

    /**
     * The constructor overwrites both defaults unconditionally, so they never show through; a null
     * argument is stored as null.
     */
    private ErrorType errorType = ErrorType.UNKNOWN;

    private FieldType fieldType = FieldType.ORCHESTRATION_COMMAND;

    /**
     * Generates a serializer runtime exception.
     *
     * @param anErrorType Error type.
     * @param anFieldType Field type.
     */
    public SerializerRuntimeException(final ErrorType anErrorType, final FieldType anFieldType) {
        // No message is passed, so getMessage() returns null and the two types are all that
        // describe the failure.
        super();

        this.errorType = anErrorType;
        this.fieldType = anFieldType;
    }

    /**
     * Get error type.
     *
     * @return error type.
     */
    public ErrorType getErrorType() {
        return this.errorType;
    }

    /**
     * Checks whether this exception has the given error and field types.
     *
     * @param anErrorType Error type.
     * @param anFieldType Field type.
     * @return whether both types match.
     */
    public boolean matches(final ErrorType anErrorType, final FieldType anFieldType) {
        // Compares by reference, which is correct for enum constants; a null type matches only a
        // null argument.
        return (this.getErrorType() == anErrorType) && (this.getFieldType() == anFieldType);
    }

    /**
     * Get field type.
     *
     * @return field type.
     */
    public FieldType getFieldType() {
        return this.fieldType;
    }
}
