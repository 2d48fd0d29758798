package app.orchestration;

/**
 * Only the name is overridden; no command type is set here, unlike the request messages.
 */
public class ReadyCommand extends CommandResponse {
    /**
     * Return the name of the command
     *
     * @return name
     */
    @Override
    public String getName() { return StringConstants.activationFlowName; }
}
