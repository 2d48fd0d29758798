package com.zalrinix.digx.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BankServer;
import util.AppUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in Robolectric, our Android host (README: the start command). It starts the app's first
 * activity, SplashActivity, follows every activity that one starts, and prints what a user would see: once online,
 * once offline, once from a link (-Dapp.uri=..., or an example). -Dapp.verify=true starts MainActivity with the
 * extras that verify the client with the bank's server first. The server's stand-in (stubs/server) runs meanwhile at the app's server URL. It is not part of the
 * test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("app.uri", "");
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // the host's part: the device's id, key store and launcher, which every Android device has, and its network
        FczMainActivityTest.online(app);
        try (BankServer server = BankServer.start(android.net.Uri.parse(AppUtils.getServerUrl(app)).getPort())) {
            System.out.println("bank server stand-in: " + AppUtils.getServerUrl(app));
            start(uri, app);
        }
    }

    private static void start(String uri, Application app) throws InterruptedException {
        if (Boolean.getBoolean("app.verify")) {
            // the extras with which MainActivity verifies the client with the server before loading
            System.out.println("MainActivity with IS_PLAY_INTEGRITY=false, IS_SSL=true: the client is verified first");
            follow(new Intent(app, MainActivity.class).putExtra("auto_otp_regx", "(\\d{4})").putExtra("URI_DATA", uri)
                    .putExtra("IS_PLAY_INTEGRITY", false).putExtra("IS_SSL", true));
            return;
        }
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        System.out.println("-- start, online");
        follow(new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class));
        System.out.println("-- start, offline");
        shadowOf(connectivity).setDefaultNetworkActive(false);
        follow(new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class));
        shadowOf(connectivity).setDefaultNetworkActive(true);
        String link = uri.isEmpty() ? "embank://open?account=12" : uri;
        System.out.println("-- start from the link " + link);
        follow(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setClass(app, SplashActivity.class));
    }

    /** Starts the activity and every activity that it starts in turn. */
    private static void follow(Intent intent) throws InterruptedException {
        ShadowAlertDialog.reset();
        ShadowToast.reset();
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
