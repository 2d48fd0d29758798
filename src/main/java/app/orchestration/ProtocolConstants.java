package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCEventName;

/**
 * The CDDC scopes the signing flows collect device data under: each is the code of the CDDC event
 * the flow stands for.
 */
public final class ProtocolConstants {
    /** Remote transaction validation (and the activation code). */
    public static final String TRANSFER_VALIDATION_SCOPE = OCDDCEventName.TRUSTED_DEVICE_TRANSFER_VALIDATION.getCode();
    /** Remote authentication. */
    public static final String LOGIN_VALIDATION_SCOPE = OCDDCEventName.TRUSTED_DEVICE_LOGIN_VALIDATION.getCode();
    /** Push notification registration. */
    public static final String NOTIFICATION_REGISTRATION_SCOPE = OCDDCEventName.TRUSTED_DEVICE_REGISTER_NOTIF.getCode();
}
