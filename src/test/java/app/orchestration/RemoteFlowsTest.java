/*
 * Runs an activated user through remote authentication and remote transaction validation on
 * Robolectric, against a BankServer started on the port of the app's server URL. setUp activates
 * the device through the activation screen, then enables biometrics. Each flow test opens
 * RemoteActivity with a server request, answers the question dialog, enters the PIN or drives the
 * biometric callback, and reads the final status text. Because the client and the server answer
 * from other threads, every wait goes through await, which pumps the main looper. The last test
 * feeds the app's client by hand and reads its callbacks in order. tearDown resets the static
 * state that the tests change.
 */
package app.orchestration;

import static com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types.FINGERPRINT;
import static com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types.NO_PIN;
import static com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.net.Uri;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;

import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.embank.mobile.R;
import com.zalrinix.digx.mobile.android.FczMainActivityTest;
import com.zalrinix.digx.mobile.android.orchestration.service.OneSpanActivationActivity;
import com.zalrinix.digx.mobile.android.orchestration.service.RemoteActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import biometric.BiometricController;
import orchestration.support.Listener;
import orchestration.support.Result;
import server.ActivationServer;
import server.BankServer;
import server.RemoteValidation;
import util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

/** Remote authentication and transaction validation for an activated user, against the bank server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFlowsTest {
    /**
     * USER and PIN are used at activation and for every later PIN entry, so a test that types any
     * other PIN expects the server to refuse.
     */
    static final String USER = "alice", PIN = "258013";
    Context ctx;
    BankServer server;
    String domain;
    /**
     * Controller of the RemoteActivity most recently opened by open, kept so a test can pause and
     * resume that screen.
     */
    ActivityController<RemoteActivity> screen;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        FczMainActivityTest.online(RuntimeEnvironment.getApplication());
        // The server listens on the port of the app's configured server URL, so the app's client
        // reaches it with no further setup.
        server = BankServer.start(Uri.parse(AppUtils.getServerUrl(ctx)).getPort());
        // Activation runs before every test, so each test starts with an activated USER whose PIN
        // is set; it needs the server already started.
        activate();
        ((ShadowBiometricManager) Shadow.extract(ctx.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
    }

    @After
    public void tearDown() {
        // Static values outlive the test instance: lifetimeMillis goes back to 300_000 because
        // expiredSessionIsReportedAndNothingIsAsked sets it to 0, and a later test would otherwise
        // see requests expire at once.
        server.close();
        HostKeyStore.remove();
        RemoteValidation.lifetimeMillis = 300_000;
    }

    /** The user activates the device on the activation screen with the password the bank issued, and chooses the PIN. */
    void activate() throws InterruptedException {
        // The domain comes from the app's own resources, so the issued activation and every later
        // request name the domain the app uses.
        domain = ctx.getString(R.string.orchestration_domain);
        ActivationServer.issue(USER, domain, "Pass-4711");
        OneSpanActivationActivity screen = Robolectric.buildActivity(OneSpanActivationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.activation_user)).setText(USER);
        ((EditText) screen.findViewById(R.id.activation_password)).setText("Pass-4711");
        // Starting activation leads to two pinpad dialogs, and the same PIN is typed into each;
        // the activity finishing marks the end of activation.
        screen.findViewById(R.id.activation_start).performClick();
        typePin(PIN);
        typePin(PIN);
        await(screen::isFinishing);
    }

    /** Runs the main looper (the client and the server answer from their own threads) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, each advancing looper time by 50 ms and sleeping 10 ms of real
        // time, so a stuck flow fails on the final assertTrue after about 10 real seconds instead
        // of hanging.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor only moves the simulated clock, so this real sleep gives the client and
            // server threads time to post their answers.
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The push opens the screen with the server's request; the screen shows the request's question. */
    RemoteActivity open(String request) throws InterruptedException {
        // The dialog showing before the screen opens, kept so the wait below can tell when a new
        // dialog appears.
        Dialog before = ShadowDialog.getLatestDialog();
        screen = Robolectric.buildActivity(RemoteActivity.class,
                new Intent(ctx, RemoteActivity.class).putExtra(RemoteActivity.EXTRA_PAYLOAD, request)).setup();
        // Opening counts as done when a new dialog appears (the question), or when the status
        // leaves the progress text without a dialog, as in an expired request.
        await(() -> ShadowDialog.getLatestDialog() != before || !shown(screen.get()).equals(progress()));
        return screen.get();
    }

    /**
     * Fails if the latest dialog's message differs from the expected question, and throws
     * ClassCastException if the latest dialog is not an AlertDialog; then clicks the given button.
     */
    static void answer(String question, int button) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
    }

    void typePin(String pin) throws InterruptedException {
        // Waits until the latest dialog is a PinpadDialog that is showing, so a pinpad still
        // closing from an earlier entry is not typed into.
        await(() -> ShadowDialog.getLatestDialog() instanceof PinpadDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog pinpad = ShadowDialog.getLatestDialog();
        for (char digit : pin.toCharArray()) {
            // Digit buttons are found by resource name, so "258013" clicks pinpad_digit2,
            // pinpad_digit5, pinpad_digit8 and so on.
            pinpad.findViewById(ctx.getResources().getIdentifier("pinpad_digit" + digit, "id", ctx.getPackageName())).performClick();
        }
        // A further second of looper time lets the pinpad handle its last digit before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The biometric prompt shown after the given one, answered as the platform answers its callback. */
    static BiometricPrompt.AuthenticationCallback prompt(Object shown) throws Exception {
        // Waits until promptManager.prompt is a different object from the one passed in, so
        // callers read the prompt before acting and pass that value here.
        await(() -> BiometricController.getInstance().promptManager.prompt != shown);
        Object prompt = BiometricController.getInstance().promptManager.prompt;
        // The prompt's private callback field is read by reflection, letting the test call success
        // or error directly as the platform would.
        Field callback = prompt.getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        return (BiometricPrompt.AuthenticationCallback) callback.get(prompt);
    }

    static String shown(RemoteActivity activity) {
        return activity.status.getText().toString();
    }

    String progress() {
        return ctx.getString(R.string.dialog_progress_remote_auth);
    }

    /** What the screen shows once the exchange has ended. */
    String result(RemoteActivity activity) throws InterruptedException {
        // The exchange has ended once the status no longer shows the progress text; the final text
        // is then returned.
        await(() -> !shown(activity).equals(progress()));
        return shown(activity);
    }

    @Test
    public void authenticationWithThePinIsSignedAndTheServerAccepts() throws Exception {
        RemoteActivity activity = open(RemoteValidation.requestAuthentication(USER, domain, "Log in to EM Bank?", PASSWORD));
        // Accepting the question still asks for the PIN, and the signed answer comes back as
        // "Request accepted".
        answer("Log in to EM Bank?", DialogInterface.BUTTON_POSITIVE);
        typePin(PIN);
        assertEquals("Request accepted", result(activity));

        // a refusal is signed too, and the server records it
        activity = open(RemoteValidation.requestAuthentication(USER, domain, "Log in again?", PASSWORD));
        // Refusing goes through the pinpad as well, and the server answers "Request refused".
        answer("Log in again?", DialogInterface.BUTTON_NEGATIVE);
        typePin(PIN);
        assertEquals("Request refused", result(activity));
    }

    @Test
    public void aWrongPinGivesAnOtpTheServerRefuses() throws Exception {
        RemoteActivity activity = open(RemoteValidation.requestAuthentication(USER, domain, "Log in?", PASSWORD));
        answer("Log in?", DialogInterface.BUTTON_POSITIVE);
        // A wrong six-digit PIN is not rejected on the device; the failure comes back from the
        // server as code -8005 in the status text.
        typePin("864213");
        assertEquals("The request failed (-8005)", result(activity));
    }

    @Test
    public void biometricSuccessSignsAndALockoutDoesNot() throws Exception {
        RemoteActivity activity = open(RemoteValidation.requestTransaction(USER, domain, "Pay 10 EUR to Bob?", FINGERPRINT));
        // The current prompt is captured before answering, so prompt(before) waits for the one the
        // answer brings up.
        Object before = BiometricController.getInstance().promptManager.prompt;
        answer("Pay 10 EUR to Bob?", DialogInterface.BUTTON_POSITIVE);
        prompt(before);
        // a pause closes the prompt and the resume shows it again; the step goes on
        Object closed = BiometricController.getInstance().promptManager.prompt;
        // Pausing closes the prompt, and the resume must show a new prompt object; prompt(closed)
        // waits for it.
        screen.pause().resume();
        BiometricPrompt.AuthenticationCallback shownAgain = prompt(closed);
        // After half a second the status still shows progress, so the pause did not end the step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(progress(), shown(activity));
        // The success callback is given null, and the step completes with the server accepting.
        shownAgain.onAuthenticationSucceeded(null);
        assertEquals("Request accepted", result(activity));

        activity = open(RemoteValidation.requestAuthentication(USER, domain, "Log in?", FINGERPRINT));
        before = BiometricController.getInstance().promptManager.prompt;
        answer("Log in?", DialogInterface.BUTTON_POSITIVE);
        // An error callback produces no signature, and the server's refusal shows as code -8005.
        prompt(before).onAuthenticationError(7, "Too many attempts");
        assertEquals("The request failed (-8005)", result(activity));
    }

    @Test
    public void expiredSessionIsReportedAndNothingIsAsked() throws Exception {
        // A lifetime of 0 makes each new request expire at once; tearDown restores the value.
        RemoteValidation.lifetimeMillis = 0;
        RemoteActivity activity = open(RemoteValidation.requestAuthentication(USER, domain, "Log in?", NO_PIN));
        assertEquals("This request is no longer open (Expired)", result(activity));
        activity = open(RemoteValidation.requestTransaction(USER, domain, "Pay 10 EUR to Bob?", NO_PIN));
        assertEquals("This request is no longer open (Expired)", result(activity));
        // Neither expired request showed a question; the latest dialog can still be the pinpad
        // left from activation.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** The app's own client (as the screen sets it up), fed the server's commands by hand: each answer is a signed response. */
    @Test
    public void twoTransactionsAreSignedApartAndATamperedSignatureIsRefused() throws Exception {
        // The client comes from a freshly set up RemoteActivity opened without a payload, so the
        // screen sends nothing itself.
        OrchestrationClient client = Robolectric.buildActivity(RemoteActivity.class).setup().get().client;
        // The recorder queues each callback as its name followed by its arguments, and next()
        // returns them one by one in call order.
        OrchestrationClientTest heard = new OrchestrationClientTest();
        client.setRemoteTransactionCallback(heard.recorder(RemoteTransactionCallback.class));
        client.setResultListener(heard.recorder(Listener.class));
        // A parser built with RemoteValidation.OPEN reads the device's responses the way the
        // server would.
        CommandParser server = OrchestrationParserFactory.create(RemoteValidation.OPEN);
        RemoteTransactionValidationResponseOC[] signed = new RemoteTransactionValidationResponseOC[3];
        String[] wire = new String[3];
        // Each round sends a request, returns the first outgoing message to the client as the
        // server's answer, accepts the challenge, and keeps the signed response both as wire text
        // and parsed.
        for (int i = 0; i < 3; i++) {
            client.sendCommand(RemoteValidation.requestTransaction(USER, domain, "Pay " + (10 + i) + " EUR to Bob?", NO_PIN));
            assertEquals("onTransactionCreated", heard.next());
            client.sendCommand(RemoteValidation.answer((String) heard.next()));
            assertEquals("onChallenge", heard.next());
            assertEquals("Pay " + (10 + i) + " EUR to Bob?", heard.next());
            ((RemoteTransactionCallback.ConfirmationHandler) heard.next()).accept();
            assertEquals("onTransactionCreated", heard.next());
            wire[i] = (String) heard.next();
            signed[i] = (RemoteTransactionValidationResponseOC) server.parse(wire[i]);
        }
        // Two consecutive transactions must not carry the same signature data.
        assertNotEquals(signed[0].getSignatureData(), signed[1].getSignatureData());
        // Only the first two responses are returned to the client; the third is kept for
        // tampering.
        for (int i = 0; i < 2; i++) {
            client.sendCommand(RemoteValidation.answer(wire[i]));
            assertEquals("onSuccess", heard.next());
            assertEquals(RemoteTransactionCallback.SuccessTransactionState.Accepted, heard.next());
        }

        // the third response with the first one's OTP, sealed as the device would: the server refuses it
        signed[2].setSignatureData(signed[0].getSignatureData());
        // The altered third response is written again with RemoteValidation.CHANNEL, so only its
        // signature data differs from a genuine one.
        String tampered = new RemoteTransactionSerializer(RemoteValidation.CHANNEL, null).serialize(signed[2]);
        client.sendCommand(RemoteValidation.answer(tampered));
        // A reused OTP is refused, and the client reports it through onResult with code -8005.
        assertEquals("onResult", heard.next());
        assertEquals(-8005, ((Result) heard.next()).getCode());
    }
}
