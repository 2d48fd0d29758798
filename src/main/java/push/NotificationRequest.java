package push;

import messaging.UserIdentity;

/**
 * A push registration request: the identity to register, the device's notification id and the
 * callback that receives the outcome.
 */
public class NotificationRequest {
    public UserIdentity listener;
    public String notificationId;
    public PushCallback callback;

    public UserIdentity getListener() {
        return listener;
    }

    public void setListener(UserIdentity listener) {
        this.listener = listener;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public PushCallback getPushCallback() {
        return callback;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }
}
