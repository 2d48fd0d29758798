package com.cyvevex.orchestration.client.internal.authentication;

/**
 * UNKNOWN covers both an unknown error and no error, so on its own it cannot signal a failure.
 */
public enum UserAuthenticationMethods$Local$Types {
        /**
         * Unknown user authentication error or no error.
         */
        UNKNOWN,

        /**
         * No authentication possible.
         */
        NO_PIN,

        /**
         * Password based authentication.
         */
        PASSWORD,

        /**
         * Biometrics based authentication.
         */
        BIOMETRIC
    }
