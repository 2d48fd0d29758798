package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Orchestration activation step 4 response command
 */
public class ActivationStep4Command extends DefaultEndpoint {

    /**
     * client response to the server challenge
     */
    public String clientResponse;

    /**
     * sequence number
     */
    public Byte sequenceNumber;

    /**
     * session key
     */
    public String sessionKey;

    /**
     * server challenge
     */
    public String serverChallenge;

    /**
     * Constructor. Sets the command type to ACTIVATION_STEP_4_RESPONSE.
     */
    public ActivationStep4Command() {
        // The command type is fixed here. All four fields start null and are stored exactly as
        // given, with no validation in this class.
        this.setCommandType(OrchestrationCommandType.ACTIVATION_STEP_4_RESPONSE);
    }

    /**
     * Set the sequence number
     *
     * @param sequenceNumber sequence number
     */
    public void setSequenceNumber(Byte sequenceNumber) {
        // Boxed Byte, so an unset sequence number stays null and is distinct from zero.
        this.sequenceNumber = sequenceNumber;
    }


    /**
     * set the client response
     *
     * @param response response to be set
     */
    public void setClientResponse(String response) {
        this.clientResponse = response;
    }

    /**
     * set the session key
     *
     * @param sessionKey session key
     */
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * set the server challenge
     *
     * @param serverChallenge server challenge
     */
    public void setServerChallenge(String serverChallenge) {
        this.serverChallenge = serverChallenge;
    }

    /**
     * get the client response to the server challenge
     *
     * @return client response to the server challenge
     */
    public String getClientResponse() {
        return clientResponse;
    }

    /**
     * get the sequence number
     *
     * @return sequence number
     */
    public Byte getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * get the session key
     *
     * @return session key
     */
    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * get the server challenge
     *
     * @return the server challenge
     */
    public String getServerChallenge() {
        return serverChallenge;
    }

}
