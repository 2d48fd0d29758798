package app.orchestration;

/**
 * Creates the authentication step for a service locator.
 */
public class AuthStepFactory {

    /**
     * Always returns an ActivationHandler, built with the given context.
     */
    public static AuthStep create(ServiceLocator context) {
        return new ActivationHandler(context);
    }

    public interface AuthStep extends CommandRouter.ResponseHandler {
        /**
         * Run the step
         */
        void run();
    }
}
