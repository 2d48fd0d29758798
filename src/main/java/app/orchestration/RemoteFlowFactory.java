package app.orchestration;

import messaging.UserIdentity;
import push.NotificationRequest;

/**
 * Creates the remote authentication task.
 */
public class RemoteFlowFactory {
    public interface ReadyListener extends CommandRouter.ResponseHandler {
        void onReady();
    }

    /**
     * Looked up by this class's name and cast to AuthContext; each call builds a new task from the
     * request's identity and notification id.
     */
    public static ReadyListener create(ServiceLocator serviceLocator) {
        AuthContext authContext = 
                (AuthContext) serviceLocator.lookup(RemoteFlowFactory.class.getName());
        NotificationRequest notificationContext = authContext.getTransport();
        String flowId = notificationContext.getNotificationId();
        UserIdentity userId = notificationContext.getListener();

        return new DigipassAuthenticationTask(
                serviceLocator, userId, flowId);
    }
}
