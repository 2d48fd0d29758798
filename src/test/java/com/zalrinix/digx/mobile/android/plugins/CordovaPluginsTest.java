/*
 * Exercises the app's Cordova plugins from the page side under Robolectric. Each test starts
 * MainActivity, calls PluginManager.exec as cordova.exec would, idles the main looper, and reads
 * what the page receives through a PageBridge. Covered are stored notifications, the web page
 * dialog, deep-link event subscriptions, the live experience screen with its camera and audio
 * permissions, SMS codes for the OTP plugin, and the file provider's content URIs. The start
 * helper sets the static DeepLinkUtil.deepLinkUri before building the activity. The controller and
 * bridge fields hold the latest started app for exec and poll.
 */
package com.zalrinix.digx.mobile.android.plugins;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.zalrinix.digx.mobile.android.LiveExperienceActivity;
import com.zalrinix.digx.mobile.android.MainActivity;
import com.zalrinix.digx.mobile.android.plugins.TwitterPaymentDialog.DialogInit;
import com.zalrinix.digx.mobile.android.plugins.fileopener2.FileProvider;

import org.apache.cordova.engine.PageBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import deeplink.DeepLinkUtil;
import notifications.NotificationDatabase;
import ui.web.WebViewDialogFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each plugin as the web app reaches it: the started app, Cordova's PluginManager.exec, the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {
    /**
     * Order matters: requests are compared element by element, and the grant arrays put audio
     * second.
     */
    private static final String[] LIVE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private ActivityController<MainActivity> app;
    private PageBridge page;

    /** Starts the app as SplashActivity does, with the link it was opened with. */
    private MainActivity start(String link) {
        // An empty link clears the static URI, so a link from an earlier test cannot leak into
        // this start.
        DeepLinkUtil.deepLinkUri = link.isEmpty() ? null : Uri.parse(link);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("auto_otp_regx", "(\\d{4})").putExtra("URI_DATA", link).putExtra("IS_PLAY_INTEGRITY", true);
        // The controller is kept so tests can recreate the activity or deliver new intents to it.
        app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        page = new PageBridge(MainActivity.getAppView(app.get()));
        return app.get();
    }

    /** cordova.exec from the page: the plugin runs, and the page gets what it answered. */
    private List<String> exec(String service, String action, String callbackId, String args) {
        MainActivity.getAppView(app.get()).getPluginManager().exec(service, action, callbackId, args);
        // Idling lets answers the plugin posts to the main thread reach the bridge before poll.
        ShadowLooper.idleMainLooper();
        // poll returns the messages queued since the last poll, or an empty list when none
        // arrived.
        return page.poll();
    }

    private static JSONObject payload(String message) throws Exception {
        // Cuts at the first brace to skip the bridge prefix, so it only parses object payloads.
        return new JSONObject(message.substring(message.indexOf('{')));
    }

    @Test
    public void storedNotificationsReachThePage() throws Exception {
        MainActivity activity = start("");
        // S01 means success, callback not kept and status OK, followed by the callback id and a
        // JSON array payload; with no rows the array is empty.
        assertEquals(List.of("S01 n1 []"), exec("NotificationDatabasePlugin", "fetchAllNotifications", "n1", "[]"));

        ContentValues row = new ContentValues();
        row.put("title", "Transfer");
        row.put("message", "10 EUR received");
        // The row goes straight into the notifications table through the database singleton,
        // without the plugin.
        NotificationDatabase.getInstance(activity).getWritableDatabase().insert("notifications", null, row);
        String message = exec("NotificationDatabasePlugin", "fetchAllNotifications", "n2", "[]").get(0);
        // Stripping the exact "S01 n2 " prefix leaves the JSON array to parse.
        JSONArray list = new JSONArray(message.substring("S01 n2 ".length()));
        assertEquals(1, list.length());
        assertEquals("10 EUR received", list.getJSONObject(0).getString("message"));

        // An unknown action fails with F07, Cordova's invalid-action status, and a string payload.
        assertEquals(List.of("F07 n3 sInvalid action"), exec("NotificationDatabasePlugin", "fetchAll", "n3", "[]"));
    }

    @Test
    public void openDialogShowsThePageWithProgressAndClose() {
        MainActivity activity = start("");
        // openDialog sends nothing back to the page.
        assertEquals(List.of(), exec("DialogInit", "openDialog", "d1", "[{\"url\":\"https://localhost/pay.html\"}]"));
        WebViewDialogFragment dialog =
                (WebViewDialogFragment) activity.getFragmentManager().findFragmentByTag("Dialog Fragment for Twitter");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("https://localhost/pay.html", shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        // The progress bar stays visible until the web view client reports the page finished.
        shadowOf(dialog.webView).getWebViewClient().onPageFinished(dialog.webView, "https://localhost/pay.html");
        assertEquals(View.GONE, dialog.progressBar.getVisibility());
        dialog.closeButton.performClick();
        assertFalse(dialog.getDialog().isShowing());

        // without a url the last one is shown again
        assertEquals(List.of(), exec("DialogInit", "openDialog", "d2", "[{}]"));
        assertEquals("https://localhost/pay.html", shadowOf(DialogInit.getDialog().webView).getLastLoadedUrl());
        // closeDialog is not an action of this plugin, so it fails as invalid.
        assertEquals(List.of("F07 d3 sInvalid action"), exec("DialogInit", "closeDialog", "d3", "[{}]"));

        // the device turns while the dialog shows: the recreated dialog shows the same page
        app.recreate();
        dialog = (WebViewDialogFragment) app.get().getFragmentManager().findFragmentByTag("Dialog Fragment for Twitter");
        assertEquals("https://localhost/pay.html", shadowOf(dialog.webView).getLastLoadedUrl());
    }

    @Test
    public void linksOfListedHostsReachTheirSubscribers() throws Exception {
        start("embank://open?account=12");
        // A payLink subscription answers nothing yet. An openLink subscription is answered at once
        // with the link the app was started with.
        assertEquals(List.of(), exec("UniversalLinks", "jsSubscribeForEvent", "u1", "[\"payLink\"]"));
        List<String> launch = exec("UniversalLinks", "jsSubscribeForEvent", "u2", "[\"openLink\"]");
        // S11 is success with the callback kept, so later links can reuse the same callback id.
        assertTrue(launch.get(0).startsWith("S11 u2 "));
        assertEquals("openLink", payload(launch.get(0)).getString("event"));
        // The link's query parameters arrive as data.params.
        assertEquals("12", payload(launch.get(0)).getJSONObject("data").getJSONObject("params").getString("account"));

        // The static URI is set before newIntent, in the same way start sets it before building
        // the activity.
        DeepLinkUtil.deepLinkUri = Uri.parse("embank://bills.pay/card?amount=5");
        app.newIntent(new Intent(Intent.ACTION_VIEW, DeepLinkUtil.deepLinkUri));
        List<String> later = page.poll();
        assertTrue(later.get(0).startsWith("S11 u1 "));
        // The bills.pay link reaches the payLink subscriber u1, carrying its path /card.
        assertEquals("/card", payload(later.get(0)).getJSONObject("data").getString("path"));

        // a host not listed in config.xml, and an event nobody listens to any more
        DeepLinkUtil.deepLinkUri = Uri.parse("embank://elsewhere?x=1");
        app.newIntent(new Intent(Intent.ACTION_VIEW, DeepLinkUtil.deepLinkUri));
        // A link of an unlisted host reaches no subscriber.
        assertEquals(List.of(), page.poll());
        exec("UniversalLinks", "jsUnsubscribeFromEvent", "u3", "[\"openLink\"]");
        DeepLinkUtil.deepLinkUri = Uri.parse("embank://open?account=13");
        app.newIntent(new Intent(Intent.ACTION_VIEW, DeepLinkUtil.deepLinkUri));
        // After unsubscribing, an openLink link reaches nobody.
        assertEquals(List.of(), page.poll());
    }

    @Test
    public void liveExperienceStartsOnceCameraAndAudioAreGranted() throws Exception {
        MainActivity activity = start("");
        Application application = RuntimeEnvironment.getApplication();
        ShadowActivity shadow = shadowOf(activity);
        exec("LiveExperiencePlugin", "LiveExp", "l1", "[{\"room\":\"r1\"}]");
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The first LiveExp call requests camera and audio together.
        assertArrayEquals(LIVE_PERMISSIONS, request.requestedPermissions);

        // audio refused: the rationale asks again while Android still may, else it opens the app settings
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        // With the rationale flag on, Allow asks again under a new request code.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        int[] audioDenied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, LIVE_PERMISSIONS, audioDenied);
        allow();
        assertTrue(shadow.getLastRequestedPermission().requestCode != request.requestCode);
        // With the rationale flag off, Allow opens the app details settings instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, LIVE_PERMISSIONS, audioDenied);
        allow();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());

        // granted: the screen starts with the action and data and answers the page
        shadowOf(application).grantPermissions(LIVE_PERMISSIONS);
        // With both granted, LiveExp starts the screen directly, and the page gets back the action
        // and data it sent.
        exec("LiveExperiencePlugin", "LiveExp", "l2", "[{\"room\":\"r2\"}]");
        JSONObject answer = payload(showLiveExperience(shadow.getNextStartedActivity()).get(0));
        assertEquals("LiveExp", answer.getString("action"));
        assertEquals("r2", answer.getJSONArray("data").getJSONObject(0).getString("room"));

        // any other action waits for the screen, call after call, on Cordova's bridge thread
        shadow.clearNextStartedActivities();
        for (String room : new String[] {"r3", "r4"}) {
            // The call runs on its own thread, as on Cordova's bridge thread, because the plugin
            // blocks that thread until the screen answers.
            Thread bridgeThread = new Thread(() -> MainActivity.getAppView(activity).getPluginManager()
                    .exec("LiveExperiencePlugin", "startCall", "l-" + room, "[\"" + room + "\"]"));
            bridgeThread.start();
            // the screen is started first, then the call waits for it
            Intent screen;
            while ((screen = shadow.getNextStartedActivity()) == null && bridgeThread.isAlive()) {
                Thread.sleep(5);
            }
            // Waiting for the WAITING state makes the screen answer while the call is actually
            // blocked.
            while (bridgeThread.getState() != Thread.State.WAITING && bridgeThread.isAlive()) {
                Thread.sleep(5);
            }
            assertEquals("startCall", screen.getStringExtra("action"));
            assertEquals("S01 l-" + room + " {\"action\":\"startCall\",\"data\":[\"" + room + "\"]}",
                    showLiveExperience(screen).get(0));
            // The bounded join followed by the liveness check proves the screen's answer released
            // the blocked call.
            bridgeThread.join(5000);
            assertFalse(bridgeThread.isAlive());
        }
    }

    /** "Allow" on the permission rationale. */
    private static void allow() {
        // Idling runs whatever the click posts, such as a new request or a started activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<String> showLiveExperience(Intent intent) {
        assertEquals(LiveExperienceActivity.class.getName(), intent.getComponent().getClassName());
        // The screen must finish during setup; what it answered is then read from the page bridge.
        assertTrue(Robolectric.buildActivity(LiveExperienceActivity.class, intent).setup().get().isFinishing());
        return page.poll();
    }

    @Test
    public void smsCodesAndTheTimeoutReachTheOtpListenerOfThePage() {
        MainActivity activity = start("");
        String[] codes = {"2718", "3141"};
        for (int i = 0; i < codes.length; i++) {
            // Each startOTPListener returns nothing at once; the four-digit code from the SMS text
            // then arrives as a string with S01.
            assertEquals(List.of(), exec("OTPAutoVerification", "startOTPListener", "o" + i, "[{\"length\":4}]"));
            activity.sendBroadcast(retrieved(CommonStatusCodes.SUCCESS).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE,
                    "Your code is " + codes[i]));
            ShadowLooper.idleMainLooper();
            assertEquals(List.of("S01 o" + i + " s" + codes[i]), page.poll());
        }
        exec("OTPAutoVerification", "startOTPListener", "o2", "[{\"length\":4}]");
        // A TIMEOUT status fails the pending call with F09, Cordova's error status, and the string
        // TIMEOUT.
        activity.sendBroadcast(retrieved(CommonStatusCodes.TIMEOUT));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("F09 o2 sTIMEOUT"), page.poll());
    }

    private static Intent retrieved(int status) {
        // Carries only the status; callers add the SMS text when they need one.
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(status));
    }

    @Test
    public void fileProviderSharesTheFilesOfItsPaths() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The file name contains a space, to check the encoding in the URI.
        File statement = new File(application.getCacheDir(), "statements/march 2026.pdf");
        statement.getParentFile().mkdirs();
        Files.write(statement.toPath(), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
        String authority = "com.embank.mobile.fileOpener2.provider";

        Uri uri = FileProvider.getUriForFile(application, authority, statement);
        // The cache directory maps to the cache path segment, and the space in the file name
        // becomes %20.
        assertEquals("content://" + authority + "/cache/statements/march%202026.pdf", uri.toString());
        // Reading through the content resolver goes via the provider and must return the bytes
        // written.
        try (InputStream in = application.getContentResolver().openInputStream(uri)) {
            assertEquals("%PDF-1.4", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
        // A file outside the provider's configured paths is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> FileProvider.getUriForFile(application, authority, new File("/etc/hosts")));
    }
}
