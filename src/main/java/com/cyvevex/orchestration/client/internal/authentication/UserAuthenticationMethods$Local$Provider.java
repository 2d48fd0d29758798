package com.cyvevex.orchestration.client.internal.authentication;

/**
 * UNKNOWN is declared first, so it has ordinal 0. Keep the order stable wherever ordinals are
 * relied on.
 */
public enum UserAuthenticationMethods$Local$Provider {
        /**
         * Unknown provider.
         */
        UNKNOWN,

        /*
         * Provider for Samsung Smartphone biometrics, password and passcode
         */

        /**
         * Samsung's KNOX protection provider.
         */
        SAMSUNG,

        /*
         * Provider for Android biometrics and passcode.
         */

        /**
         * Android built-in protection provider.
         */
        ANDROID
    }
