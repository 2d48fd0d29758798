/*
 * Feeds two push messages to the app's messaging services the way Firebase would call them, then
 * reads back the list the web app is given. FczFirebaseMessagingService must post a notification
 * whose tap opens RemoteActivity with the payload. NotificationIntentService must start an
 * activity that resolves to FczMainActivity. Both messages must also be stored, because a
 * NotificationDatabasePlugin call then lists them, the later one first.
 */
package com.zalrinix.digx.mobile.android.plugins.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.cyvevex.digipass.sdk.utils.notification.client.NotificationIntentService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrinix.digx.mobile.android.FczMainActivity;
import com.zalrinix.digx.mobile.android.MainActivity;
import com.zalrinix.digx.mobile.android.orchestration.service.RemoteActivity;

import org.apache.cordova.engine.PageBridge;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import notifications.NotificationDatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages delivered to the two messaging services, as Firebase delivers them, and listed to the web app. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * The extra name under which the test reads the vascoPayload value back, both from the
     * notification's intent and from the started activity.
     */
    static final String PAYLOAD = "com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD";

    /**
     * Arguments alternate key and value, and each pair becomes one string in the message data; an
     * odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /** The database is one per process: what this test stored goes, as other tests start with none. */
    @After
    public void tearDown() {
        NotificationDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("notifications", null, null);
    }

    @Test
    public void eachServiceShowsItsMessageAndTheWebAppListsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        Robolectric.buildService(FczFirebaseMessagingService.class).create().get()
                .onMessageReceived(message("title", "Sign in", "subject", "Confirm your sign-in", "vascoPayload", "01AB"));
        // getNotification(0) looks up the notification posted with id 0 and no tag, so the service
        // has to post it that way.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Sign in", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RemoteActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("01AB", opens.getStringExtra(PAYLOAD));

        Robolectric.buildService(NotificationIntentService.class).create().get()
                .onMessageReceived(message("notificationId", "7", "title", "Payment", "subject", "Confirm 10 EUR",
                        "vascoPayload", "01CD", "account", "12"));
        // Takes the next intent off the queue of activities the application was asked to start, so
        // the second service must have started one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FczMainActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("01CD", started.getStringExtra(PAYLOAD));

        com.zalrinix.digx.mobile.android.FczMainActivityTest.online(app);
        // setup() takes the activity through create, start and resume, so its web view and plugin
        // manager exist before the bridge is opened.
        FczMainActivity main = Robolectric.buildActivity(FczMainActivity.class,
                new Intent(app, FczMainActivity.class).putExtra("auto_otp_regx", "(\\d{4})").putExtra("URI_DATA", "")).setup().get();
        // The bridge is opened before exec so that the plugin's answer waits in the queue for
        // poll.
        PageBridge page = new PageBridge(MainActivity.getAppView(main));
        MainActivity.getAppView(main).getPluginManager().exec("NotificationDatabasePlugin", "fetchAllNotifications", "n1", "[]");
        ShadowLooper.idleMainLooper();
        String answer = page.poll().get(0);
        // The status and callback id come ahead of the payload, so the JSON list is cut from its
        // first '['.
        JSONArray list = new JSONArray(answer.substring(answer.indexOf('[')));
        // Index 0 holds the second message and index 1 the first, so the later-stored message is
        // expected first.
        assertEquals("Confirm 10 EUR", list.getJSONObject(0).getString("message"));
        assertEquals("01AB", list.getJSONObject(1).getString("payload"));
    }
}
