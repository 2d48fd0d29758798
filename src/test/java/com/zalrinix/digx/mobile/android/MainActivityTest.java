/*
 * Robolectric tests that start MainActivity with launch extras and check several things: the page
 * its web view loads, the secure window flag, device verification against a local test server, the
 * offline and error dialogs, SMS codes reaching an OTP listener, and the location permission flow.
 * Every activity is built through one generic start helper, which always adds an OTP regex extra
 * before the caller's extras. Other helpers read the last URL given to the activity's WebView
 * shadow and return the latest alert dialog only while it shows. Tests also write Settings.Secure
 * values and static listener state that later starts read.
 */
package com.zalrinix.digx.mobile.android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;

import com.embank.mobile.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.apache.cordova.OTPAutoVerification.OTPAutoVerification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import server.BankServer;
import util.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Passes the deep-link string as URI_DATA with IS_PLAY_INTEGRITY true; the verification test
     * instead passes false with IS_SSL true and then waits for a server answer.
     */
    private static MainActivity start(String uriData) {
        return start(MainActivity.class, new Intent().putExtra("URI_DATA", uriData).putExtra("IS_PLAY_INTEGRITY", true));
    }

    /**
     * Intent.putExtras copies the caller's extras after the default regex, so a caller that sets
     * auto_otp_regx replaces it.
     */
    private static <T extends MainActivity> T start(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("auto_otp_regx", "(\\d{4})")
                .putExtras(extras);
        // setup() runs the lifecycle through resume and makes the window visible before the
        // activity is handed back.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loadedUrl(MainActivity activity) {
        // The engine's view is cast to WebView so its Robolectric shadow can report the last URL
        // passed to loadUrl; before the app view exists the static accessor yields null and this
        // call throws.
        return shadowOf((WebView) MainActivity.getAppView(activity).getEngine().getView()).getLastLoadedUrl();
    }

    private static AlertDialog shownDialog() {
        // Idling first lets a dialog posted by a broadcast or callback be shown before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest one, so returning null when it is not showing is
        // what lets a test assert that a dialog went away.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void startLoadsTheWebAppSecured() {
        MainActivity activity = start("");

        assertEquals("https://localhost/index.html", loadedUrl(activity));
        // Masking the window flags with FLAG_SECURE and comparing with zero checks only that one
        // bit.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void deepLinkQueryReachesTheIndexPage() {
        // The link's query is appended unchanged to the asset index URL: account=12&tab=2 in,
        // ?account=12&tab=2 out; a link without a query loads the bare asset URL.
        assertEquals("file:///android_asset/www/index.html?account=12&tab=2",
                loadedUrl(start("embank://open?account=12&tab=2")));
        assertEquals("file:///android_asset/www/index.html", loadedUrl(start("embank://open")));
    }

    @Test
    public void verifiedClientLoadsTheAppOnlyWhenTheServerAcceptsTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent verify = new Intent().putExtra("IS_PLAY_INTEGRITY", false).putExtra("IS_SSL", true);
        // The server listens on the port of the URL the app itself is configured with, so the
        // activity's request reaches it; try-with-resources closes it even when an assertion
        // fails.
        try (BankServer server = BankServer.start(Uri.parse(AppUtils.getServerUrl(app)).getPort())) {
            // A non-empty ANDROID_ID set before the start, so the device description the app sends
            // carries an id.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c9e1a3d4b60");
            MainActivity accepted = start(MainActivity.class, verify);
            // Verification answers from another thread, so the loop sleeps 10 ms and idles the
            // main looper, up to 500 rounds, until the app view exists.
            for (int i = 0; i < 500 && MainActivity.getAppView(accepted) == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("https://localhost/index.html", loadedUrl(accepted));

            // a device description without its id: the server answers 400, the app is not loaded
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
            MainActivity refused = start(MainActivity.class, verify);
            // shownDialog idles the looper itself, so this loop only sleeps between checks.
            for (int i = 0; i < 500 && shownDialog() == null; i++) {
                Thread.sleep(10);
            }
            // A refused device gets the generic error_msg text, and no app view is ever created.
            assertEquals(app.getString(R.string.error_msg), shadowOf(shownDialog()).getMessage());
            assertNull(MainActivity.getAppView(refused));
        }
    }

    @Test
    public void offlineDialogBlocksUntilTheNetworkIsBackAndLaterErrorsShowTheirOwnText() {
        MainActivity activity = start("");
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline to any connectivity check in the
        // app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The app's own NO_INTERNET_ACTION broadcast brings up the offline dialog, which must not
        // be cancelable so it stays until the network returns.
        activity.sendBroadcast(new Intent("NO_INTERNET_ACTION"));
        AlertDialog offline = shownDialog();
        assertEquals(activity.getString(R.string.offline_msg), shadowOf(offline).getMessage());
        assertFalse(shadowOf(offline).isCancelable());

        // A connected Wi-Fi network followed by the system CONNECTIVITY_ACTION broadcast must
        // dismiss the offline dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shownDialog());

        // A SocketTimeoutException reported through onFailure shows server_error_msg, a text
        // distinct from the offline message.
        activity.onFailure(null, new SocketTimeoutException());
        assertEquals(activity.getString(R.string.server_error_msg), shadowOf(shownDialog()).getMessage());
    }

    @Test
    public void smsCodeReachesTheOtpListenerAndATimeoutClearsIt() {
        MainActivity activity = start("");
        List<String> codes = new ArrayList<>();
        // The listener is registered statically on the receiver class, so it collects every code
        // the activity extracts.
        MainActivity.SmsRetrievedReceiver.registerOtpListener(new OTPAutoVerification.Common.OTPListener() {
            public void onOTPReceived(String otp) {
                codes.add(otp);
            }

            public void onOTPTimeOut() {
            }
        });
        // One text holds four digits and one holds none, to cover both the match and the no-match
        // result.
        for (String sms : new String[] {"Your EM Bank code is 4821, valid 5 minutes.", "Your card was blocked."}) {
            // The consent intent travels inside the broadcast, and the activity is expected to
            // launch exactly this intent for a result.
            Intent consent = new Intent("com.google.android.gms.auth.api.phone.USER_CONSENT");
            activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                    .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                    .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(consent, asked.intent);
            // Returning RESULT_OK with the SMS text stands for the user's consent to read that
            // message.
            shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK,
                    new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        }
        // The default regex (\d{4}) pulls 4821 out of the first text; the second text has no match
        // and yields an empty string rather than no call.
        assertEquals(List.of("4821", ""), codes);

        // the retriever times out while the web app waits for a code (OTPAutoVerification started it)
        MainActivity.getAppView(activity).getPluginManager().exec("OTPAutoVerification", "startOTPListener", "o1", "[{\"length\":4}]");
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT)));
        ShadowLooper.idleMainLooper();
        // A TIMEOUT status leaves the static OTP listener cleared to null.
        assertNull(MainActivity.getOtpListener());
    }

    /** The app with its location setting on (R.string.location_enabled). */
    public static class LocationEnabled extends MainActivity {
        /**
         * Built lazily on the first call and cached, so every later call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // The wrapper shares the base resources' assets, display metrics and
                // configuration, so only the overridden lookup differs.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only location_enabled reads as "true"; every other id falls through to
                        // the real resources.
                        return id == R.string.location_enabled ? "true" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void locationStartsOnceItsPermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        String coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
        MainActivity first = start(LocationEnabled.class, new Intent().putExtra("IS_PLAY_INTEGRITY", true));
        // Starting the location-enabled app leaves the default Bluetooth adapter enabled.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The first request asks coarse location alone.
        assertArrayEquals(new String[] {coarse}, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // refused for good: the rationale's Allow opens the app settings
        first.onRequestPermissionsResult(101, new String[] {coarse}, new int[] {PackageManager.PERMISSION_DENIED});
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(first).getNextStartedActivity().getAction());

        // granted at a request that asked coarse alone: background location is asked next
        shadowOf(app).grantPermissions(coarse);
        first.onRequestPermissionsResult(101, new String[] {coarse}, new int[] {PackageManager.PERMISSION_GRANTED});
        String[] both = {coarse, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        // The follow-up request asks coarse and background location together, in that order.
        assertArrayEquals(both, shadowOf(first).getLastRequestedPermission().requestedPermissions);

        // granted by the next start: background location is asked too, then the updates start
        MainActivity next = start(LocationEnabled.class, new Intent().putExtra("IS_PLAY_INTEGRITY", true));
        assertArrayEquals(both, shadowOf(next).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(both);
        next.onRequestPermissionsResult(101, both, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.08);
        here.setLongitude(14.42);
        // The simulated GPS fix is delivered on the main looper, and its latitude must land in the
        // AppController singleton's location.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        // Delta 0.0 demands the exact latitude that was simulated.
        assertEquals(50.08, AppController.getInstance().location.getLatitude(), 0.0);
    }
}
