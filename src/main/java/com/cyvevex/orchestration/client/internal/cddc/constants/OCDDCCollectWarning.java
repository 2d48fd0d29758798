package com.cyvevex.orchestration.client.internal.cddc.constants;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCCollectWarning;

/**
 * Collector warnings
 */
public enum OCDDCCollectWarning {
    /**
     * The application is not installed as a package
     */
    APPLICATION_INSTALLATION_DATE_NOT_FOUND,

    /**
     * Bluetooth permission not granted by user (unautorized scan)
     */
    BLUETOOTH_PERMISSION_NOT_GRANTED,

    /**
     * Wifi permission not granted by user (unautorized scan)
     */
    WIFI_PERMISSION_NOT_GRANTED,

    /**
     * Specified telephony service not supported by the device (gsm or wcdma)
     */
    TELEPHONY_SERVICE_NOT_SUPPORTED,

    /**
     * Password not found in the layout
     */
    PASSWORD_VISIBLE_NOT_FOUND,

    /**
     * READ_PHONE_STATE permission not granted by user (generic for telephony service)
     */
    READ_PHONE_STATE_PERMISSION_NOT_GRANTED,

    /**
     * ACCESS_LOCATION permission not granted by user (for WIFI scan)
     */
    ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN,

    /**
     * ACCESS_LOCATION permission not granted by user (for BLUETOOTH scan)
     */
    ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN,

    /**
     * Invalid warning
     */
    INVALID_WARNING;

    /**
     * Maps each SDK warning to the constant of the same name. Any SDK value without a case,
     * including values added to the SDK later, becomes INVALID_WARNING instead of throwing.
     */
    public static OCDDCCollectWarning fromSdkWarning(CDDCCollectWarning collectWarning) {
        // A null warning throws NullPointerException here, because switching on a null enum
        // reference is not allowed.
        switch (collectWarning) {
            case APPLICATION_INSTALLATION_DATE_NOT_FOUND:
                return OCDDCCollectWarning.APPLICATION_INSTALLATION_DATE_NOT_FOUND;
            case BLUETOOTH_PERMISSION_NOT_GRANTED:
                return OCDDCCollectWarning.BLUETOOTH_PERMISSION_NOT_GRANTED;
            case WIFI_PERMISSION_NOT_GRANTED:
                return OCDDCCollectWarning.WIFI_PERMISSION_NOT_GRANTED;
            case TELEPHONY_SERVICE_NOT_SUPPORTED:
                return OCDDCCollectWarning.TELEPHONY_SERVICE_NOT_SUPPORTED;
            case PASSWORD_VISIBLE_NOT_FOUND:
                return OCDDCCollectWarning.PASSWORD_VISIBLE_NOT_FOUND;
            case READ_PHONE_STATE_PERMISSION_NOT_GRANTED:
                return OCDDCCollectWarning.READ_PHONE_STATE_PERMISSION_NOT_GRANTED;
            case ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN:
                return OCDDCCollectWarning.ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN;
            case ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN:
                return OCDDCCollectWarning.ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN;
            // INVALID_WARNING has no SDK counterpart. Within this method it is produced only by
            // this fallback.
            default:
                return OCDDCCollectWarning.INVALID_WARNING;
        }
    }
}
