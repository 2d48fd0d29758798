/*
 * Command message for notification registration. The constructor sets the
 * NOTIFICATION_REGISTRATION_REQUEST command type, and getName returns the notification
 * registration flow name from StringConstants. The user, token, app, version, challenge and nonce
 * fields are public and paired with setters and getters that store and return them unchanged, with
 * no validation.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Message indicating a request for notification registration
 */
public class NotificationRegistrationRequest extends CommandResponse {

    // attributes
    public String userId;
    public String tokenValue;
    public String appId;
    /**
     * Boxed Byte, so getVersion returns null until setVersion is given a value.
     */
    public Byte version;
    public String challenge;
    public String nonce;

    public NotificationRegistrationRequest() {
        setCommandType(OrchestrationCommandType.NOTIFICATION_REGISTRATION_REQUEST);
    }

    /**
     * Return the name of the command
     *
     * @return name
     */
    @Override
    public String getName() {
        // Unlike AuthenticationValidationRequest, the name is not held in a field, so it cannot
        // differ between instances.
        return StringConstants.notificationRegistrationFlowName;
    }

    public void setVersion(Byte version) {
        this.version = version;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public String getNonce() {
        return nonce;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChallenge() {
        return challenge;
    }

    public Byte getVersion() {
        return version;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public String getAppId() {
        return appId;
    }
}
