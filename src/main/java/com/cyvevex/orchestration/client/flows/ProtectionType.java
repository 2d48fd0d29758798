package com.cyvevex.orchestration.client.flows;

/**
 * The various protection types available for a local user.
 */
public enum ProtectionType {
    /**
     * Declaration order fixes ordinal values. Append new types rather than reordering existing
     * ones.
     */
    NO_PASSWORD, PASSWORD, BIOMETRIC
}
