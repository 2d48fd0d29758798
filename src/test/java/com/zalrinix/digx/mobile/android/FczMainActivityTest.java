/*
 * Drives the app under Robolectric from its launcher and links, through device activation, to push
 * registration and push payloads handed to FczMainActivity. online prepares the host before each
 * test and is reused by AppStart. launch and loadedUrl follow SplashActivity to the web view's
 * URL, and await pumps the main looper while the client and BankServer answer from other threads.
 * Tests that talk to the server start BankServer at the port of the app's server URL and close it
 * at their end, and a user is issued by ActivationServer before activating.
 */
package com.zalrinix.digx.mobile.android;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.bank.PreferencesStore;
import app.orchestration.HostKeyStore;
import app.orchestration.PinpadDialog;
import com.zalrinix.digx.mobile.android.orchestration.service.OneSpanActivationActivity;
import com.zalrinix.digx.mobile.android.orchestration.service.RemoteActivity;
import server.ActivationServer;
import server.BankServer;
import server.PushRegistration;
import server.RemoteValidation;
import util.AppUtils;
import deeplink.DeepLinkUtil;

import static com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types.NO_PIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start from its launcher, push registration, and push payloads handed to the activity. */
@RunWith(RobolectricTestRunner.class)
public class FczMainActivityTest {
    /**
     * Extra key under which a push payload reaches FczMainActivity.
     */
    static final String PAYLOAD = "com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD";
    Application app;

    /** The host's part: a device id, a key store, a launcher, and a network that reaches the internet. */
    public static void online(Application app) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        // Registers a launcher for the home intent; without it a CATEGORY_HOME query resolves to
        // nothing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        HostKeyStore.install();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c9e1a3d4b60");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network gets the internet capability; the offline case switches the default
        // network off instead.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        online(app);
    }

    /** SplashActivity as the launcher (or a link) starts it; what it started, or null. */
    static Intent launch(Intent intent) {
        // setup runs create, start and resume, so whatever the splash starts at once is already
        // recorded.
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
        // The link is kept in a static field of DeepLinkUtil, and its query reaches the loaded
        // URL.
        assertEquals(Uri.parse("embank://open?account=12"), DeepLinkUtil.deepLinkUri);
        assertEquals("file:///android_asset/www/index.html?account=12", loadedUrl(link));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        // Cleared so the dialog read below is the one this launch shows.
        ShadowAlertDialog.reset();
        assertNull(launch(new Intent(Intent.ACTION_MAIN)));
        assertEquals(app.getString(R.string.offline_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Runs the main looper (the client and the server answer from their own threads) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, each moving the main looper's clock 50 ms and sleeping 10 ms of
        // real time for the other threads, so about 10 real seconds pass before the assertion
        // fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The user activates the device on the activation screen: user id, activation password, a PIN twice. */
    static void activate(String user, String password, String pin) throws InterruptedException {
        OneSpanActivationActivity screen = Robolectric.buildActivity(OneSpanActivationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.activation_user)).setText(user);
        ((EditText) screen.findViewById(R.id.activation_password)).setText(password);
        // The PIN pad is shown twice; each pass waits for a showing PinpadDialog before typing.
        screen.findViewById(R.id.activation_start).performClick();
        for (int i = 0; i < 2; i++) {
            await(() -> ShadowDialog.getLatestDialog() instanceof PinpadDialog && ShadowDialog.getLatestDialog().isShowing());
            for (char c : pin.toCharArray()) {
                // Each character's offset from '0' picks its button in DIGITS, so "271828" presses
                // 2, 7, 1, 8, 2, 8; a non-digit falls outside the array.
                ShadowDialog.getLatestDialog().findViewById(DIGITS[c - '0']).performClick();
            }
            // Advances the looper one simulated second after the last digit, before the next pass
            // or the final wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        await(screen::isFinishing);
    }

    /**
     * Index i must hold the id of the button for digit i.
     */
    static final int[] DIGITS = {R.id.pinpad_digit0, R.id.pinpad_digit1, R.id.pinpad_digit2, R.id.pinpad_digit3,
            R.id.pinpad_digit4, R.id.pinpad_digit5, R.id.pinpad_digit6, R.id.pinpad_digit7, R.id.pinpad_digit8, R.id.pinpad_digit9};

    @Test
    public void everyActivatedUserIsRegisteredForPushOnResumeOnce() throws Exception {
        try (BankServer server = BankServer.start(Uri.parse(AppUtils.getServerUrl(app)).getPort())) {
            ActivityController<FczMainActivity> main = Robolectric.buildActivity(FczMainActivity.class,
                    new Intent(app, FczMainActivity.class).putExtra("auto_otp_regx", "(\\d{4})").putExtra("URI_DATA", "")).setup();
            String domain = app.getString(R.string.orchestration_domain);
            // The activity's own store, whose kept registrations are compared with the server's
            // below.
            PreferencesStore store = main.get().registrationStore;
            for (String user : new String[] {"alice", "bob"}) {
                // Each user is issued the activation password on the server before activating with
                // it.
                ActivationServer.issue(user, domain, "Pass-4711");
                activate(user, "Pass-4711", "271828");
            }

            // The second round repeats the check after the stored ids have been replaced with
            // another token's.
            for (int round = 0; round < 2; round++) {
                // Registrations and toasts are cleared so the wait counts only what this resume
                // causes.
                PushRegistration.REGISTERED.clear();
                ShadowToast.reset();
                main.pause().resume();
                await(() -> PushRegistration.REGISTERED.size() == 2 && ShadowToast.shownToastCount() == 2);
                for (String user : new String[] {"alice", "bob"}) {
                    // The server keys registrations by user and domain, and the id stored for each
                    // user must equal the server's.
                    assertEquals(PushRegistration.REGISTERED.get(user + "/" + domain), store.getRegistration(user));
                    assertTrue(ShadowToast.showedToast("Push notification registration success for " + user));
                }

                PushRegistration.REGISTERED.clear();
                // A second resume with the registrations already stored must register no one.
                main.pause().resume();
                // a registration would be done by now: the first ones took rounds like this
                for (int i = 0; i < 100; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(10);
                }
                assertTrue(PushRegistration.REGISTERED.isEmpty());
                // Toasts were not reset, so a count of two means no new toast appeared.
                assertEquals(2, ShadowToast.shownToastCount());
                // as after a new token: the ids kept are another token's, so both users are registered again
                store.storeRegistration("alice", "old-token");
                store.storeRegistration("bob", "old-token");
            }
        }
    }

    @Test
    public void remoteRequestOpeningTheAppIsAnsweredOnItsScreen() throws Exception {
        try (BankServer server = BankServer.start(Uri.parse(AppUtils.getServerUrl(app)).getPort())) {
            String domain = app.getString(R.string.orchestration_domain);
            ActivationServer.issue("alice", domain, "Pass-4711");
            activate("alice", "Pass-4711", "271828");
            // The server's request for alice, asking no PIN, becomes the push payload passed to
            // the activity.
            String request = RemoteValidation.requestAuthentication("alice", domain, "Sign in to EM Bank web from Lisbon?", NO_PIN);
            FczMainActivity main = Robolectric.buildActivity(FczMainActivity.class, new Intent(app, FczMainActivity.class)
                    .putExtra("auto_otp_regx", "(\\d{4})").putExtra("URI_DATA", "").putExtra(PAYLOAD, request)).setup().get();
            assertFalse(main.progressDialog.isShowing());

            // The activity hands the request on to RemoteActivity, built here from the intent it
            // started.
            RemoteActivity screen = Robolectric.buildActivity(RemoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // Waits until the latest dialog is no longer the progress dialog, then takes it as the
            // question.
            await(() -> ShadowDialog.getLatestDialog() != main.progressDialog);
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Sign in to EM Bank web from Lisbon?", shadowOf(question).getMessage().toString());
            question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting the question ends with the screen's status showing the accepted text.
            await(() -> screen.status.getText().toString().equals(app.getString(R.string.remote_accepted)));
        }
    }

    @Test
    public void unreadablePayloadShowsTheError() {
        Intent intent = new Intent(app, FczMainActivity.class).putExtra("auto_otp_regx", "(\\d{4})").putExtra("URI_DATA", "")
                .putExtra(PAYLOAD, "01C0FFEE42");
        ActivityController<FczMainActivity> controller = Robolectric.buildActivity(FczMainActivity.class, intent).setup();
        // Runs what the activity posted, so the error dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_error_content_notification), shadowOf(error).getMessage());
        // A payload that cannot be read leaves no progress dialog showing.
        assertFalse(controller.get().progressDialog.isShowing());
    }
}
