/*
 * Handles each incoming Firebase message by storing it and posting a notification that opens
 * RemoteActivity with the message's "vascoPayload". On API 26 and above it first creates the
 * "MyChannel" channel that the notification is posted to. The title and body come from the
 * message's notification part when there is one. Otherwise they come from the "title" and
 * "subject" data keys, and any data value that names a raw resource becomes the notification
 * sound. The same title, body, payload and sound are saved to NotificationDatabase before the
 * notification is shown.
 */
package com.zalrinix.digx.mobile.android.plugins.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.embank.mobile.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrinix.digx.mobile.android.dto.NotificationDTO;
import com.zalrinix.digx.mobile.android.orchestration.service.RemoteActivity;

import java.util.Map;

import notifications.NotificationDatabase;

/**
 * Customized version of the Firebase Messaging Service to allow customization of the notifications
 * and more specifically to insert Vasco activities in the control flow.
 *
 */
public class FczFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * Customized version of the Firebase Messaging Service to allow customization of the
   * notifications and more specifically to insert Vasco activities in the control flow.
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
    // Runs on every message from API 26 on (below it there are no channels). Creating a channel
    // that already exists with the same ID does not create a duplicate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannel();
    }
    final Map<String, String> data = remoteMessage.getData();
    final NotificationDTO notification = new NotificationDTO();
    String title = "";
    String message = "";
    if (remoteMessage.getNotification() != null) {
      title = remoteMessage.getNotification().getTitle();
      message = remoteMessage.getNotification().getBody();
    } else if (data != null) {
      for (String key : remoteMessage.getData().keySet()) {
        title = data.get("title");
        message = data.get("subject");
        int resourceId =
            this.getApplicationContext()
                .getResources()
                .getIdentifier(
                    remoteMessage.getData().get(key), "raw", this.getApplicationContext().getPackageName());
        if (resourceId != 0) {
          notification.setSoundUri(
              Uri.parse("android.resource://" + this.getPackageName() + "/" + resourceId));
        }
      }
    }

    // The message is saved before the notification is posted, so it stays in the stored list even
    // if the user dismisses the notification.
    NotificationDatabase.getInstance(this).insert(title, message, data.get("vascoPayload"), notification.getSoundUri());

    // Setup activity for the Vasco foreground notification
    Intent foregroundIntent = new Intent(this, RemoteActivity.class);
    foregroundIntent.putExtra(
        "com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD", data.get("vascoPayload"));
    foregroundIntent.putExtra("com.cyvevex.digipass.sdk.utils.notification.FOREGROUND_NOTIFICATION", true);
    foregroundIntent.setAction(Intent.ACTION_VIEW);
    foregroundIntent.setType("application/vnd.com.vasco.notification.orchestration.NOTIFICATION_ACTIVITY");
    foregroundIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The request code is the current time cast to int. Extras do not make two intents different
    // for PendingIntent matching, so reusing one code could hand a later tap an earlier payload.
    PendingIntent foregroundPendingIntent =
        PendingIntent.getActivity(
            this,
            (int) System.currentTimeMillis(),
            foregroundIntent,
            PendingIntent.FLAG_IMMUTABLE);

    // The channel ID must be the same as the one in createNotificationChannel. The priority and
    // defaults only take effect below API 26, where channel importance does not apply.
    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(this, "MyChannel")
            .setSmallIcon(R.drawable.dragon_splash2_round)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(Notification.PRIORITY_HIGH)
            .setColor(Color.RED)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(foregroundPendingIntent)
            .setAutoCancel(true);

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // The fixed ID 0 means each new notification replaces the one already shown.
    notificationManager.notify(0, builder.build());
  }

  /**
   * NotificationChannel needs API 26, so this is called only behind the SDK check in
   * onMessageReceived.
   */
  public final void createNotificationChannel() {
    NotificationChannel notificationChannel =
        new NotificationChannel("MyChannel", "My Channel Name", NotificationManager.IMPORTANCE_HIGH);
    notificationChannel.setDescription("My Channel Description");
    notificationChannel.enableLights(true);
    notificationChannel.setLightColor(Color.RED);
    notificationChannel.enableVibration(true);
    NotificationManager notificationManager = getSystemService(NotificationManager.class);
    notificationManager.createNotificationChannel(notificationChannel);
  }
}
