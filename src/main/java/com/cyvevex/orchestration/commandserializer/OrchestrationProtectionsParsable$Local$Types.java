/*
 * Local protection types; a new RemoteAuthenticationRequestOC sets its localType to UNKNOWN.
 */
package com.cyvevex.orchestration.commandserializer;

public enum OrchestrationProtectionsParsable$Local$Types {
    UNKNOWN,
    NO_PIN,
    PASSWORD,
    FINGERPRINT;
}
