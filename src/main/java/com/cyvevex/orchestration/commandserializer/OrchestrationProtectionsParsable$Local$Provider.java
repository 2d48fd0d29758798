/*
 * Local protection providers; UNKNOWN is the default RemoteAuthenticationRequestOC starts with.
 */
package com.cyvevex.orchestration.commandserializer;

public enum OrchestrationProtectionsParsable$Local$Provider {
    UNKNOWN,
    DEFAULT,
    SAMSUNG,
    ANDROID,
    EXTERNAL;
}
