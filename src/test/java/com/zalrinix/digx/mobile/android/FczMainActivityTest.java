package com.zalrinix.digx.mobile.android;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import com.embank.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.orchestration.HostKeyStore;
import deeplink.DeepLinkUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start from its launcher, push registration, and push payloads handed to the activity. */
@RunWith(RobolectricTestRunner.class)
public class FczMainActivityTest {
    static final String PAYLOAD = "com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD";
    Application app;

    /** The host's part: a device id, a key store, and a network that reaches the internet. */
    public static void online(Application app) {
        HostKeyStore.install();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c9e1a3d4b60");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        online(app);
    }

    /** SplashActivity as the launcher (or a link) starts it; what it started, or null. */
    static Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    static String loadedUrl(Intent started) {
        FczMainActivity main = Robolectric.buildActivity(FczMainActivity.class, started).setup().get();
        return shadowOf((WebView) MainActivity.getAppView(main).getEngine().getView()).getLastLoadedUrl();
    }

    @Test
    public void launcherStartsTheWebAppOrSaysItIsOffline() {
        Intent started = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(FczMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://localhost/index.html", loadedUrl(started));

        Intent link = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("embank://open?account=12")));
        assertEquals(Uri.parse("embank://open?account=12"), DeepLinkUtil.deepLinkUri);
        assertEquals("file:///android_asset/www/index.html?account=12", loadedUrl(link));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        ShadowAlertDialog.reset();
        assertNull(launch(new Intent(Intent.ACTION_MAIN)));
        assertEquals(app.getString(R.string.offline_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void payloadIntentGoesToTheClientAndABadOneShowsTheError() {
        Intent intent = new Intent(app, FczMainActivity.class).putExtra("auto_otp_regx", "(\\d{4})").putExtra("URI_DATA", "")
                .putExtra(PAYLOAD, "0101");
        ActivityController<FczMainActivity> controller = Robolectric.buildActivity(FczMainActivity.class, intent).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // the client takes the command on its own thread and reports that it is no command it can read
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("ClientApi").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals("client result -8001", ShadowLog.getLogsForTag("ClientApi").get(0).msg);

        controller.newIntent(new Intent().putExtra(PAYLOAD, ""));
        ShadowLooper.idleMainLooper();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_error_content_notification), shadowOf(error).getMessage());
        assertFalse(controller.get().progressDialog.isShowing());
    }
}
