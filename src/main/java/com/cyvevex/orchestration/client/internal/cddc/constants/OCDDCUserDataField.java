package com.cyvevex.orchestration.client.internal.cddc.constants;

/**
 * Fields carry no code, so only the name or ordinal identifies a field. Renaming or reordering
 * constants changes those values.
 */
public enum OCDDCUserDataField {

    /*
     * Password protected
     */
    PASSWORD_PROTECTED,

    /*
     * Passwords's entropy
     */
    PASSWORD_ENTROPY,

    /*
     * Biometry protected
     */
    BIOMETRY_PROTECTED,


    /*
     * Device rooted
     */
    DEVICE_ROOTED,

    /*
     * RASP protected
     */
    RASP_PROTECTED,

    /*
     * Untrusted
     */
    UNTRUSTED_KEYBOARD,
    /**
     * Falls under the Untrusted heading above, together with the keyboard field.
     */
    UNTRUSTED_SCREEN_READERS,

    /*
     * Hooking frameworks
     */
    HOOKING_FRAMEWORKS,

    /*
     * Native code hooks
     */
    NATIVE_CODE_HOOKS,

    /*
     * Debugger attached
     */
    DEBUGGER_ATTACHED,

    /*
     * Application repackaged
     */
    APPLICATION_REPACKAGED,

    /*
     * Screenshot detected
     */
    SCREENSHOT_DETECTED,

    /*
     * Library injection detected
     */
    LIBRARY_INJECTION_DETECTED,

    /*
     * Application data
     */
    APPLICATION_DATA,

    /*
     * Appliction release date
     */
    APPLICATION_RELEASE_DATE,

    /*
     * Rooting probability
     */
    ROOTING_PROBABILITY,

    /*
     * Protection Type
     */
    PROTECTION_TYPE
}
