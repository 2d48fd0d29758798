/*
 * Command message for an authentication validation. The constructor sets the
 * AUTHENTICATION_VALIDATION_REQUEST command type and stores the flow name from StringConstants in
 * commandName, which getName returns. The payload, nonce, user, token, challenge, version and app
 * fields are public and set through plain setters, with no checks.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Message indicating a validation request.
 */
public class AuthenticationValidationRequest extends CommandResponse {

    // attributes
    public String payload;
    public String nonce;
    public String userId;
    public String tokenValue;
    public String challenge;
    public Byte version;
    public String appId;
    /**
     * getName reads this public field, so assigning it on an instance changes the name that
     * instance reports.
     */
    public String commandName;

    public AuthenticationValidationRequest() {
        setCommandType(OrchestrationCommandType.AUTHENTICATION_VALIDATION_REQUEST);
        this.commandName = StringConstants.authenticationValidationFlowName;
    }

    /**
     * Return the name of the command
     *
     * @return name
     */
    @Override
    public String getName() {
        return commandName;
    }

    public void setVersion(Byte version) {
        this.version = version;
    }

    public void setPayload(String payload) {
        this.payload = payload;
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

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
