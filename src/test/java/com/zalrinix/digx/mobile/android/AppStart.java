package com.zalrinix.digx.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import deeplink.DeepLinkUtil;
import server.BankServer;
import util.AppUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in Robolectric, our Android host (README: the start command). It starts the app's first
 * activity, follows every activity that one starts, and prints what a user would see. A deep link is given as
 * -Dapp.uri=... ; -Dapp.verify=true starts it with the extras that verify the client with the bank's server
 * first. The server's stand-in (stubs/server) runs meanwhile at the app's server URL. It is not part of the
 * test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("app.uri", "");
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // the host's part: the device's id, which every Android device has
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c9e1a3d4b60");
        try (BankServer server = BankServer.start(android.net.Uri.parse(AppUtils.getServerUrl(app)).getPort())) {
            System.out.println("bank server stand-in: " + AppUtils.getServerUrl(app));
            start(uri, app);
        }
    }

    private static void start(String uri, Application app) throws InterruptedException {
        // SplashActivity starts FczMainActivity, which waits for the push client: until then the start runs
        // MainActivity with the intent SplashActivity builds.
        System.out.println("SplashActivity -> FczMainActivity wait for the push client: starting MainActivity"
                + " with the intent SplashActivity builds");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("auto_otp_regx", "(\\d{4})");
        if (!uri.isEmpty()) {
            DeepLinkUtil.deepLinkUri = android.net.Uri.parse(uri);
        }
        intent.putExtra("URI_DATA", uri);
        if (AppUtils.getServerUrl(app).startsWith("https://")) {
            intent.putExtra("IS_SSL", false);
            intent.putExtra("IS_PLAY_INTEGRITY", false);
        } else {
            intent.putExtra("IS_PLAY_INTEGRITY", true);
        }
        if (Boolean.getBoolean("app.verify")) {
            // the extras with which MainActivity verifies the client with the server before loading
            System.out.println("with IS_PLAY_INTEGRITY=false, IS_SSL=true: the client is verified first");
            intent.putExtra("IS_PLAY_INTEGRITY", false);
            intent.putExtra("IS_SSL", true);
        }
        while (intent != null) {
            Activity activity = start(intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static Activity start(Intent intent) throws InterruptedException {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("started, not in the build yet: " + intent.getComponent().getClassName());
            return null;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // a verifying MainActivity loads the web app or shows an error once the server has answered
        for (int i = 0; i < 500 && activity instanceof MainActivity && MainActivity.getAppView((MainActivity) activity) == null
                && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("activity: " + activity.getClass().getName());
        if (activity instanceof MainActivity && MainActivity.getAppView((MainActivity) activity) != null) {
            WebView webView = (WebView) MainActivity.getAppView((MainActivity) activity).getEngine().getView();
            System.out.println("web view loads: " + shadowOf(webView).getLastLoadedUrl());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return activity;
    }
}
