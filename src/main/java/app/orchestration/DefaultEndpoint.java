/*
 * Supplies the activation flow's name as this command response's name.
 */
package app.orchestration;

public class DefaultEndpoint extends CommandResponse {

    @Override
    public String getName() {
        return StringConstants.activationFlowName;
    }
}
