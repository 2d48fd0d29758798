/*
 * Carries the fields of the activation step 2 response as four public strings with matching
 * setters and getters. The constructor tags the instance with the ACTIVATION_STEP_2_RESPONSE
 * command type through the inherited setter. Every string field stays null until it is set, and no
 * setter checks its value, so a null or empty token is stored as given.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * This response is used in step 2 of the activation process.
 */
public class ActivationStep2Response extends DefaultEndpoint {


    public String serialNumber;
    public String token;
    public String challenge;
    public String signature;


    public ActivationStep2Response() {
        setCommandType(OrchestrationCommandType.ACTIVATION_STEP_2_RESPONSE);

    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getToken() {
        return token;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getSignature() {
        return signature;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
