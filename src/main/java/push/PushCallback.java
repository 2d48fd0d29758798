package push;

import messaging.UserIdentity;

/**
 * The app's side of push registration: it receives the registration command to send to the server,
 * then the confirmation that the identity is registered under the notification id.
 */
public interface PushCallback {
    void onNotificationIdReceived(String command);

    void onNotificationRegistrationSuccess(UserIdentity identity, String notificationId);
}
