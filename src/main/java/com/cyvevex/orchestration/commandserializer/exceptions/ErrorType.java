package com.cyvevex.orchestration.commandserializer.exceptions;

/**
 * Types of a Serializer Runtime Exception.
 */
public enum ErrorType {
    /**
     * The field should not be empty but was actually empty.
     */
    NULL,

    /**
     * The field should be empty but was actually not empty.
     */
    NOT_NULL,

    /**
     * Not a serialization/deserialization error onto TLV or OCTLV.
     */
    UNKNOWN
}
