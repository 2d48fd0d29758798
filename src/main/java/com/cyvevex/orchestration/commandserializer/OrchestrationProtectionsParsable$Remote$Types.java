/*
 * Remote protection types; UNKNOWN, the only constant, is the request default.
 */
package com.cyvevex.orchestration.commandserializer;

public enum OrchestrationProtectionsParsable$Remote$Types {
    UNKNOWN;
}
