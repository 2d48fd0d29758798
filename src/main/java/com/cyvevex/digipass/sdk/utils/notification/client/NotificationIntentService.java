/*
 * Receives Firebase push messages and turns each one into either a directly started activity or a
 * posted system notification. onMessageReceived pops the known keys (notificationId, title,
 * subject, vascoPayload, headsUp) from the message data, so whatever remains becomes the custom
 * attributes; it then stores the message and calls showNotification. showNotification reads its
 * settings from the SdkInitializer singleton and either starts the activity at once or goes
 * through buildNotification and postNotification. A message lacking a title, subject or
 * vascoPayload is neither stored nor shown.
 */
package com.cyvevex.digipass.sdk.utils.notification.client;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import notification.NotificationData;
import notifications.NotificationDatabase;
import app.orchestration.ByteCodec;
import notification.SdkInitializer;

public class NotificationIntentService extends FirebaseMessagingService {

    public static final String CLASS_NAME = NotificationIntentService.class.getName();

    @TargetApi(Build.VERSION_CODES.O)
    public final void createNotificationChannel(Context context, String channelId, int priority) {
        // A channel that already exists is left as it is, so its name, description and importance
        // are fixed when it is first created. Below API 26 there are no channels.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The SDK_INT check is still needed because @TargetApi only silences lint, and it
        // short-circuits so that getNotificationChannel, an API 26 method, is never reached on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            String channelName = SdkInitializer.getInstance(context).getChannelName();
            NotificationChannel channel = new NotificationChannel(channelId, channelName, priority);
            channel.setDescription(SdkInitializer.getInstance(context).getChannelDescription());
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final void showNotification(Context context, NotificationData payload) {
        try {

            String intentType = SdkInitializer.getInstance(context).getIntentType();

            Intent intent = new Intent();
            // Only a type and ACTION_VIEW are set, with no component, so the activity that opens
            // is resolved from the type configured in SdkInitializer.
            intent.setType(intentType);
            // The custom attributes are a HashMap, so the Serializable overload of putExtra is used.
            intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD", payload.getVascoPayload());
            intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.CUSTOM_ATTRIBUTES", payload.getCustomAttributes());
            intent.setAction(Intent.ACTION_VIEW);

            if (SdkInitializer.getInstance(context).shouldStartActivityInForeground() && isAppInForeground()) {
                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
                // service, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This extra tells the receiving activity which of the two paths delivered the
                // payload.
                intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.FOREGROUND_NOTIFICATION", true);

                startActivity(intent);
            } else {
                intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.FOREGROUND_NOTIFICATION", false);

                Notification notification = buildNotification(intent, context, payload);
                postNotification(context, payload.getNotificationId(), notification);
            }
        } catch (NotificationSDKClientException e) {
            // The failure is logged and swallowed, so the message is not shown. For code -5450 the
            // cause's message is also logged when a cause exists.
            Log.w(CLASS_NAME, "NotificationSDKClientException caught with error code:" + e.getErrorCode());
            final int errorCode = e.getErrorCode();
            if (errorCode == -5450) {
                final Throwable cause = e.getCause();
                if (cause != null) {
                    Log.w(CLASS_NAME, cause.getMessage());
                }
            }
        }
    }

    public final boolean isAppInForeground() {
        // getMyMemoryState fills this holder with the calling process's state. Both
        // IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE count as foreground.
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        final int importance = myProcess.importance;
        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // popValue removes each key from data, so these five keys never reach the custom
        // attributes copied below.
        String notificationIdStr = popValue(data, "notificationId");
        String title = popValue(data, "title");
        String subject = popValue(data, "subject");
        String vascoPayload = popValue(data, "vascoPayload");
        // headsUp is popped so that it does not remain among the custom attributes
        String headsUpStr = popValue(data, "headsUp");
        // Only the exact string "1" enables heads-up. A missing value, "true" or "0" all give
        // false.
        boolean headsUp = "1".equals(headsUpStr);
        int notificationId;
        // A missing or empty id, or the value -1, gets a random id. For example, "42" keeps 42,
        // while "" and "-1" both go to generateNotificationId.
        if (!ByteCodec.isNullOrEmpty(notificationIdStr)) {
            notificationId = Integer.parseInt(notificationIdStr);
            // -1 means that a new id has to be generated
            if (notificationId == -1) {
                notificationId = generateNotificationId();
            }
        } else {
            notificationId = generateNotificationId();
        }

        if (title != null && subject != null && vascoPayload != null) {
            NotificationData payload = new NotificationData(notificationId, title, subject, vascoPayload,
                    getPackageName(), headsUp, new HashMap<>(data));
            NotificationDatabase.getInstance(this).insert(title, subject, vascoPayload, null);
            showNotification(getBaseContext(), payload);
        }
    }

    public final int generateNotificationId() {
        // The cast keeps only the low 32 bits of the UUID's most significant half, so the id can
        // be any int, including negative values or -1, and two messages can occasionally get the
        // same id.
        UUID uuid = UUID.randomUUID();
        return (int) uuid.getMostSignificantBits();
    }

    public final int getSmallIcon(Context context) {
        int smallIcon = SdkInitializer.getInstance(context).getNotificationIcon();
        // 0 is taken to mean no icon is configured, since 0 is never a valid resource id, so the
        // default icon is used instead.
        if (smallIcon != 0) {
            return smallIcon;
        } else {
            return SdkInitializer.getInstance(context).getDefaultIcon();
        }
    }

    public final Notification buildNotification(Intent intent, Context context, NotificationData payload) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String highPriorityChannelId = payload.getChannelId() + ".high";
        // Both channels are created every time (API 26 and up), so either one exists when it is
        // chosen below.
        createNotificationChannel(context, payload.getChannelId(), NotificationManager.IMPORTANCE_DEFAULT);
        createNotificationChannel(context, highPriorityChannelId, NotificationManager.IMPORTANCE_HIGH);
        String channelId;
        // Heads-up messages go to the ".high" channel. For example, base id "alerts" uses
        // "alerts.high", which was created with IMPORTANCE_HIGH.
        if (payload.isHeadsUp()) {
            channelId = highPriorityChannelId;
        } else {
            channelId = payload.getChannelId();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        // Priority is set as well as the channel because devices below API 26 ignore channels and
        // use the builder's priority.
        if (payload.isHeadsUp()) {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        notificationBuilder.setSmallIcon(getSmallIcon(context))
                .setContentTitle(payload.getTitle())
                .setSound(alarmSound)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.getSubject()))
                .setContentText(payload.getSubject())
                .setColor(SdkInitializer.getInstance(context).getNotificationColor())
                .setAutoCancel(true);

        // Set pending intent
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                payload.getNotificationId(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // The notification id is used as the PendingIntent request code, so each id gets its own
        // PendingIntent. Reusing an id replaces its extras because of FLAG_UPDATE_CURRENT. A
        // mutability flag such as FLAG_IMMUTABLE is required on Android 12 and later.
        notificationBuilder.setContentIntent(resultPendingIntent);

        return notificationBuilder.build();
    }

    public final String popValue(Map<String, String> dict, String key) {
        // Returns null when the key is absent. The caller's map is modified.
        String value = dict.get(key);
        dict.remove(key);
        return value;
    }

    public final void postNotification(Context context, int notificationId, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by this fixed tag plus the id, so posting again with the same id
        // replaces the earlier notification, and cancelling one needs both the tag and the id.
        notificationManager.notify("com.cyvevex.digipass.sdk.utils.notification.client", notificationId, notification);
    }
}
