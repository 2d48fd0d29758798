package app.orchestration;

/**
 * An orchestration failure of the authentication validation parser, identified by a return code
 * and wrapping the original cause.
 */
public class OrchestrationException3 extends CollectException {

    public OrchestrationException3(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }
}
