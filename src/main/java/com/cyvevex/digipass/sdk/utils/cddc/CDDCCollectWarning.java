/*
 * Lists the warnings CDDC collection can raise when a value or a permission it needs is
 * unavailable.
 */
package com.cyvevex.digipass.sdk.utils.cddc;

/**
 * Note that the deprecated states below are not used anymore.
 */
public enum CDDCCollectWarning {
    APPLICATION_INSTALLATION_DATE_NOT_FOUND,
    BLUETOOTH_PERMISSION_NOT_GRANTED,
    WIFI_PERMISSION_NOT_GRANTED,
    ACCESS_NETWORK_STATE_NOT_GRANTED,
    @Deprecated
    TELEPHONY_SERVICE_NOT_SUPPORTED,
    @Deprecated
    PASSWORD_VISIBLE_NOT_FOUND,
    READ_PHONE_STATE_PERMISSION_NOT_GRANTED,
    /**
     * A missing location permission is reported separately for Wi-Fi scans and for Bluetooth
     * scans.
     */
    ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN,
    ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN
}
