package push;

import messaging.MessageListener;

/**
 * The app's side of push registration: it receives the registration command to send to the server,
 * then the confirmation that the identity is registered under the notification id.
 */
public interface PushCallback {
    void onNotificationIdReceived(String command);

    void onNotificationRegistrationSuccess(MessageListener identity, String notificationId);
}
