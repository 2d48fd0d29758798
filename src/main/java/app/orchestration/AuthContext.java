package app.orchestration;

import orchestration.notification.NotificationRequest;

public interface AuthContext extends BaseProvider {

    NotificationRequest getTransport();

}
