/*
 * Drives device activation end to end under Robolectric. A Cordova plugin call from MainActivity
 * opens the activation screen; the test fills in user and password, enters PINs on the PIN pad
 * dialog, and the local servers judge the result. setUp installs the host key store, starts the
 * bank server on the port of the app's configured server URL, and issues two users with passwords.
 * tearDown closes the server and removes the store, so each test begins from the same state.
 * Client and server answer from their own threads, so the helpers poll the main looper until a
 * condition holds.
 */
package com.zalrinix.digx.mobile.android.orchestration.service;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import com.embank.mobile.R;
import com.zalrinix.digx.mobile.android.MainActivity;

import org.apache.cordova.engine.PageBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.orchestration.HostKeyStore;
import app.orchestration.OrchestrationClient;
import app.orchestration.PasswordInputListener;
import app.orchestration.PinpadDialog;
import app.orchestration.ServiceFactory;
import messaging.UserIdentity;
import server.ActivationServer;
import server.BankServer;
import util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device activation as a user runs it: the web app's plugin call, the activation screen, the PIN pad, the bank's server. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private Application app;
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fixed device id; the same value is used later as the customer id when the registered
        // users are read back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Paired with HostKeyStore.remove in tearDown.
        HostKeyStore.install();
        server = BankServer.start(android.net.Uri.parse(AppUtils.getServerUrl(app)).getPort());
        // Only these user and password pairs are accepted by the activation server.
        ActivationServer.issue("alice", "embank", "Pass-4711");
        ActivationServer.issue("bob", "embank", "Pass-0815");
    }

    @After
    public void tearDown() {
        server.close();
        HostKeyStore.remove();
    }

    /** Runs the main looper (the client and the server answer from their own threads) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 1000 rounds advances the main looper's clock by 50 ms and sleeps 10 ms of
        // real time. The assertion after the loop fails the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The web app calls registerDevice through Cordova; the activation screen opens. */
    private OneSpanActivationActivity openFromWebApp() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("URI_DATA", "").putExtra("IS_PLAY_INTEGRITY", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The bridge is attached before the exec call so it captures the plugin's answer.
        PageBridge page = new PageBridge(MainActivity.getAppView(main));
        MainActivity.getAppView(main).getPluginManager().exec("OCAPlugin", "registerDevice", "r1", "[\"device\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // In Cordova's bridge encoding, S marks success, the 0 says the callback is not kept, 1 is
        // status OK, r1 is the callback id, and s prefixes a string payload.
        assertEquals(List.of("S01 r1 sdevice"), page.poll());
        // registerDevice started the activation screen; its intent is used to build that screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OneSpanActivationActivity.class, started).setup().get();
    }

    private static OneSpanActivationActivity open() {
        return Robolectric.buildActivity(OneSpanActivationActivity.class).setup().get();
    }

    private static void start(OneSpanActivationActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.activation_user)).setText(user);
        ((EditText) screen.findViewById(R.id.activation_password)).setText(password);
        // Clicking start sends the entered credentials; every later step waits on the looper for
        // its answer.
        screen.findViewById(R.id.activation_start).performClick();
    }

    private static String text(Dialog pad, int id) {
        return ((TextView) pad.findViewById(id)).getText().toString();
    }

    /**
     * Each digit is mapped to its button by c - '0', so the PIN must contain only digits 0-9. The
     * final one-second looper advance lets the pad handle the completed entry.
     */
    private static PinpadDialog type(String pin) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof PinpadDialog && ShadowDialog.getLatestDialog().isShowing());
        PinpadDialog pad = (PinpadDialog) ShadowDialog.getLatestDialog();
        int[] digits = {R.id.pinpad_digit0, R.id.pinpad_digit1, R.id.pinpad_digit2, R.id.pinpad_digit3, R.id.pinpad_digit4,
                R.id.pinpad_digit5, R.id.pinpad_digit6, R.id.pinpad_digit7, R.id.pinpad_digit8, R.id.pinpad_digit9};
        for (char c : pin.toCharArray()) {
            pad.findViewById(digits[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return pad;
    }

    private static String status(OneSpanActivationActivity screen) {
        return ((TextView) screen.findViewById(R.id.activation_status)).getText().toString();
    }

    @Test
    public void twoUsersActivateFromTheWebApp() throws Exception {
        OneSpanActivationActivity screen = openFromWebApp();
        start(screen, "alice", "Pass-4711");
        PinpadDialog pad = type("123456");
        // 123456 is refused as a weak PIN, and the pad shows the weak-PIN error.
        assertEquals(app.getString(R.string.orch_pinpad_error_weak), text(pad, R.id.pinpad_error_message));
        type("271828");
        // An accepted PIN switches the title to the confirmation prompt.
        assertEquals(app.getString(R.string.orch_pinpad_text_registration_confirm), text(pad, R.id.pinpad_title));
        type("271829");
        // a mismatched confirmation starts the registration again
        assertEquals(app.getString(R.string.orch_pinpad_error_confirmation), text(pad, R.id.pinpad_error_message));
        assertEquals(app.getString(R.string.orch_pinpad_text_registration), text(pad, R.id.pinpad_title));
        // After the mismatch the PIN is entered and confirmed afresh.
        type("271828");
        type("271828");
        // The screen finishing marks the activation as done; the server then records the user as
        // activated.
        await(screen::isFinishing);
        assertTrue(ActivationServer.USERS.get("alice").activated);

        OneSpanActivationActivity second = openFromWebApp();
        start(second, "bob", "Pass-0815");
        type("907153");
        type("907153");
        await(second::isFinishing);

        // A fresh client with the same application key and device id reads the users stored on
        // this device, listed in activation order.
        OrchestrationClient client = new OrchestrationClient();
        client.initialize(app);
        client.setApplicationKey(app.getString(R.string.orchestration_application_key));
        client.setCustomerId("9774d56d682e549c");
        List<UserIdentity> users = ServiceFactory.createService(client.core).getUsers();
        assertEquals(List.of("alice", "bob"), users.stream().map(UserIdentity::getUserId).toList());
        // The first user's digipass carries the serial the server issued and answers a challenge
        // with an eight-digit response.
        DigipassFacade.ChallengeDigipass digipass = new DigipassFacade().connectSecondary(users.get(0), client.core);
        assertEquals(ActivationServer.USERS.get("alice").serial, digipass.getSerialNumber());
        assertTrue(digipass.generateResponse(1, "00112233").getPassword().matches("\\d{8}"));
    }

    @Test
    public void refusedInputEndsWithItsCode() throws Exception {
        // Opened without an intent, since these cases never reach the plugin call.
        OneSpanActivationActivity screen = open();
        start(screen, "", "Pass-4711");
        // Empty user, empty password and a too-short password each put their own code into the
        // status text.
        await(() -> status(screen).contains("-8010"));
        start(screen, "alice", "");
        await(() -> status(screen).contains("-8012"));
        start(screen, "alice", "abc");
        await(() -> status(screen).contains("-8014"));
        // a password the bank did not issue: the server refuses the client's evidence
        start(screen, "alice", "Pass-9999");
        type("271828");
        type("271828");
        await(() -> status(screen).contains("403"));
    }

    /** A pad opened with the PIN to confirm: a filled clue cuts the entry back, and the confirmed PIN is handed on. */
    @Test
    public void padOpenedWithThePinToConfirmTakesIt() throws Exception {
        List<String> heard = new ArrayList<>();
        // The pad is given 2718 as the PIN to confirm, the two title strings and a length of 4, so
        // it opens on the confirmation title.
        PinpadDialog pad = new PinpadDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get(), false, "2718",
                R.string.orch_pinpad_text_registration, R.string.orch_pinpad_text_registration_confirm, 4);
        // Each callback adds its own label, so the list shows which callbacks fired and in what
        // order.
        pad.setListener(new PasswordInputListener() {
            public void onPasswordEntered(CharSequence password) { heard.add(password.toString()); }
            public void onCancel() { heard.add("cancel"); }
            public void onBack() { heard.add("weak"); }
            public void onClear() { heard.add("mismatch"); }
        });
        pad.show();
        assertEquals(app.getString(R.string.orch_pinpad_text_registration_confirm), text(pad, R.id.pinpad_title));
        type("27");
        // After two digits, clicking the second clue cuts the entry back to one digit. The
        // following 718 then completes 2718, which matches and is the only callback heard.
        pad.findViewById(R.id.pinpad_clue1).performClick();
        type("718");
        assertEquals(List.of("2718"), heard);
    }
}
