package com.cyvevex.orchestration.client.internal.cddc.constants;

public enum OCDDCEventName {
    /**
     * Trusted device - Confirm the installation of the trusted device application produced using the corresponding activation code
     */
    TRUSTED_DEVICE_TRANSFER_VALIDATION("400"),

    /**
     * Mobile (old) - The user executes a money transfer to another account by providing a valid user password.
     */
    MOBILE_EXTERNAL_TRANSFER("1100"),

    /**
     * Mobile (old) - The user executes an internal money transfer to one of his other beneficiary accounts by providing a valid user password.
     */
    MOBILE_INTERNAL_CUSTOMER_TRANSFER("1101"),

    /**
     * Mobile (old) - The user executes a money transfer to an internal account by providing a valid user password.
     */
    MOBILE_INTERNAL_TRANSFER("1102"),

    /**
     * Mobile (old) - The user executes a transfer to one of his credit cards by providing a valid user password.
     */
    MOBILE_INTERNAL_TRANSFER_OWN_CREDIT_CARD("1103"),

    /**
     * Mobile (old) - The user executes a transfer to another credit card by providing a valid user password.
     */
    MOBILE_INTERNAL_TRANSFER_OTHER_CREDIT_CARD("1104"),

    /**
     * Mobile (old) - The user executes a money transfer to a charity by providing a valid user password.
     */
    MOBILE_INTERNAL_CHARITY_TRANSFER("1105"),

    /**
     * Mobile (old) - The user executes a remittance operation to a remittance center by providing a valid user password.
     */
    MOBILE_EXTERNAL_TRANSFER_LOCAL_REMITTANCES("1110"),

    /**
     * Mobile (old) - The user executes a remittance operation to a remittance center abroad by providing a valid user password.
     */
    MOBILE_EXTERNAL_TRANSFER_INTERNATIONAL_REMITTANCES("1111"),

    /**
     * Mobile (old) - The user executes an OO payment operation by providing a valid user password.
     */
    MOBILE_EXTERNAL_TRANSFER_OO_PAYMENTS("1112"),

    /**
     * Mobile (old) - The user executes a bill payment operation (public or private) by providing a valid user password.
     */
    MOBILE_EXTERNAL_TRANSFER_BILL_PAYMENTS("1113"),

    /**
     * Mobile (old) - The user executes a P2P payment operation by providing a valid user password.
     */
    MOBILE_EXTERNAL_TRANSFER_P_2_P_PAYMENTS("1114"),

    /**
     * Mobile (old) - The user executes a charity payment operation by providing a valid user password.
     */
    MOBILE_EXTERNAL_CHARITY_TRANSFER("1115"),


    /**
     * Trusted device validations use the 700 range and notification registration uses 800.
     * Declaration order does not follow code order.
     */
    TRUSTED_DEVICE_LOGIN_VALIDATION("701"),
    TRUSTED_DEVICE_CHECK_BALANCE_VALIDATION("702"),
    TRUSTED_DEVICE_CHANGE_PROFILE_VALIDATION("703"),
    TRUSTED_DEVICE_NEW_BENEF_VALIDATION("704"),

    TRUSTED_DEVICE_VERIFY_PASSWORD_REQUEST("711"),

    TRUSTED_DEVICE_REGISTER_NOTIF("801"),

    /**
     * Start application
     */
    APP_START("10"),
    /**
     * Start user action
     */
    USER_ACTION_START("11"),
    /**
     * Start notification action
     */
    NOTIF_ACTION_START("12"),
    /**
     * Start app to app action
     */
    APP_2_ACTION_START("13"),
    /**
     * Change PIN/password
     */
    PIN_CHANGED("14"),
    /**
     * Online time synchronization
     */
    ONLINE_TIME_SYNC("15"),
    /**
     * Offline time synchronization
     */
    OFFLINE_TIME_SYNC("16"),
    /**
     * Biometric activated
     */
    SET_BIOMETRIC("17"),
    /**
     * Biometric deactivated
     */
    UNSET_BIOMETRIC("18"),
    /**
     * Device Protector activation
     */
    DP_ACTIVATION("19"),
    /**
     * Device Protector Deactivation
     */
    DP_INST_DELETION("20"),

    /**
     * Codes are grouped by action in blocks of one hundred, for example login uses 2101 to 2104.
     * Email and phone changes share the 2300 block with address changes, continuing from 2305.
     */
    MOBILE_REGISTER_USER("2051"),
    MOBILE_UNREGISTER_USER("2052"),
    MOBILE_LOGIN_ATTEMPT("2101"),
    MOBILE_LOGIN_ATTEMPT_INVALID("2102"),
    MOBILE_LOGIN_FAILED("2103"),
    MOBILE_LOGIN_SUCCESS("2104"),
    MOBILE_CHANGE_PASSWORD("2201"),
    MOBILE_CHANGE_PASSWORD_INVALID("2202"),
    MOBILE_CHANGE_ADDRESS_ATTEMPT("2301"),
    MOBILE_CHANGE_ADDRESS_INVALID("2302"),
    MOBILE_CHANGE_ADDRESS_FAILED("2303"),
    MOBILE_CHANGE_ADDRESS_SUCCESS("2304"),
    MOBILE_CHANGE_EMAIL_ATTEMPT("2305"),
    MOBILE_CHANGE_EMAIL_FAILED("2306"),
    MOBILE_CHANGE_EMAIL_SUCCESS("2307"),
    MOBILE_CHANGE_PHONE_NUMBER_ATTEMPT("2308"),
    MOBILE_CHANGE_PHONE_NUMBER_FAILED("2309"),
    MOBILE_CHANGE_PHONE_NUMBER_SUCCESS("2310"),
    MOBILE_NEW_BENEFICIARY_ATTEMPT("2401"),
    MOBILE_NEW_BENEFICIARY_FAILED("2402"),
    MOBILE_NEW_BENEFICIARY_SUCCESS("2403"),
    MOBILE_CHECK_BALANCE("2501"),
    MOBILE_CHECK_BALANCE_DETAIL("2502");

    /**
     * Holds the numeric event code, not the constant's name. name() still returns the Java
     * identifier, while getCode returns this value.
     */
    private final String code;

    /**
     * Codes are kept as strings, so compare them with equals rather than numerically or by
     * reference.
     */
    OCDDCEventName(String code) {
        this.code = code;
    }

    /**
     * Every code is currently distinct, but nothing here enforces uniqueness, so check new codes
     * against the existing ones.
     */
    public String getCode() {
        return code;
    }
}
