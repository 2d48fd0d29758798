package com.cyvevex.digipass.sdk.utils.cddc;

/**
 * Indicates the format of passwords that should be sent for validation.
 */
public enum CDDCPasswordFormat {
    /**
     * Passwords may only include alphanumeric characters.
     */
    alphanumeric,
    /**
     * Passwords may only include numeric characters.
     */
    numeric,
    /**
     * Passwords may include any type of characters.
     */
    any
}
