package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Reply to Authentication Validation Request.
 */
public class AuthenticationValidationResponse extends CommandResponse
{
    public String message5;
    public String sessionId;
    public String status;
    public String choice;

    public AuthenticationValidationResponse()
    {
        setCommandType(OrchestrationCommandType.AUTHENTICATION_VALIDATION_RESPONSE);

        // getName returns this field, so the name stays this constant until message5 is
        // reassigned.
        message5 = StringConstants.authenticationValidationFlowName;
    }

    @Override
    public String getName()
    {
        return message5;
    }

    /**
     * These setters store values unchecked, including null.
     */
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setChoice(String choice)
    {
        this.choice = choice;
    }
}
