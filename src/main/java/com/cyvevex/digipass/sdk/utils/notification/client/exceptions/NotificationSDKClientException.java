package com.cyvevex.digipass.sdk.utils.notification.client.exceptions;

/**
 * A failure of the notification client, with its error code (-5450 generic, -5453 empty token, -5454 no
 * intent, -5455 no payload, -5456 offline, -5457 no context, -5458 no Play services, -5460 token request
 * failed, -5461 no token).
 */
public class NotificationSDKClientException extends Exception {
    private final int errorCode;

    public NotificationSDKClientException(int errorCode) {
        this(errorCode, null);
    }

    public NotificationSDKClientException(int errorCode, Throwable cause) {
        super("Notification client error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
