package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Orchestration activation step 3 response command
 */
public class ActivationStep3Command extends DefaultEndpoint {
    /**
     * session id
     */
    public String sessionId;

    /**
     * token
     */
    public String token;

    /**
     * Default constructor, sets the command type to ACTIVATION_STEP_3_RESPONSE
     */
    public ActivationStep3Command() {
        // The command type is fixed here. sessionId and token stay null until their setters are
        // called, and nothing in this class checks them.
        this.setCommandType(OrchestrationCommandType.ACTIVATION_STEP_3_RESPONSE);
    }

    /**
     * initialize the sessionId
     *
     * @param sessionId session id
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * initialize the token
     *
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * get the sessionId
     *
     * @return session id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * get the token
     *
     * @return token
     */
    public String getToken() {
        return token;
    }
}
