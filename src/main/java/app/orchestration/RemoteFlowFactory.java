package app.orchestration;

import notifications.NotificationRequest;

/**
 * Creates the remote authentication task.
 */
public class RemoteFlowFactory {
    public interface ReadyListener extends CommandRouter.ResponseHandler {
        void onReady();
    }

    /**
     * Looked up by this class's name and cast to AuthContext; each call builds a new task from the
     * notification's flow id and user id.
     */
    public static ReadyListener create(ServiceLocator serviceLocator) {
        AuthContext authContext = 
                (AuthContext) serviceLocator.lookup(RemoteFlowFactory.class.getName());
        NotificationRequest notificationContext = authContext.getTransport();
        String flowId = notificationContext.getFlowId();
        int userId = notificationContext.getUserId();

        return new DigipassAuthenticationTask(
                serviceLocator, userId, flowId);
    }
}
