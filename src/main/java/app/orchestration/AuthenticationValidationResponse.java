package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Reply to Authentication Validation Request.
 */
public class AuthenticationValidationResponse extends CommandResponse
{
    public String commandName;
    public String sessionId;
    public String status;
    public String choice;

    public AuthenticationValidationResponse()
    {
        setCommandType(OrchestrationCommandType.AUTHENTICATION_VALIDATION_RESPONSE);

        // getName returns this field, so the name stays this constant until commandName is
        // reassigned.
        commandName = StringConstants.authenticationValidationFlowName;
    }

    @Override
    public String getName()
    {
        return commandName;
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
