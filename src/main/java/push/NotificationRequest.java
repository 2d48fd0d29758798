package push;

import messaging.MessageListener;

/**
 * A push registration request: the identity to register, the device's notification id and the
 * callback that receives the outcome.
 */
public class NotificationRequest {
    public MessageListener listener;
    public String notificationId;
    public PushCallback callback;

    public MessageListener getListener() {
        return listener;
    }

    public void setListener(MessageListener listener) {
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
