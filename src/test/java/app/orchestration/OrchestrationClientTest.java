/*
 * Robolectric tests that drive OrchestrationClient as an app would. setUp fixes the device and key
 * store, sets the user, key and customer, and installs recorder proxies as every callback and
 * listener. Every call on a recorder goes into the shared heard list as its method name followed
 * by its arguments. next() drains that list in order, running the main looper until something
 * arrives. Tests feed hex commands built with WireFormatTest helpers to sendCommand and check what
 * reached the listeners, or read parts back out of client.core.
 */
package app.orchestration;

import static app.orchestration.WireFormatTest.KEY;
import static app.orchestration.WireFormatTest.head;
import static app.orchestration.WireFormatTest.tlv;
import static app.orchestration.WireFormatTest.txt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.cyvevex.orchestration.client.authentication.UserAuthenticationCallback;
import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;
import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.client.internal.digipass.ActivationFactory;
import com.cyvevex.orchestration.client.internal.digipass.DigipassChallengeCipher;
import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import messaging.UserIdentity;
import orchestration.support.FailureListener;
import orchestration.support.Listener;
import orchestration.support.Payload;
import orchestration.support.Result;
import transport.ActivityProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client as an app uses it: set up, fed server commands, heard through its listeners and callbacks. */
@RunWith(RobolectricTestRunner.class)
public class OrchestrationClientTest {

    /**
     * The 16 characters repeated four times give a 64-character key.
     */
    static final String APP_KEY = "0123456789abcdef".repeat(4);
    final List<Object> heard = new CopyOnWriteArrayList<>();
    /**
     * A provider whose activity reference is empty.
     */
    final ActivityProvider transport = () -> new WeakReference<>(null);
    Context ctx;
    OrchestrationClient client;
    Listener listener;
    FailureListener failures;
    RemoteAuthenticationCallback remote;
    RemoteTransactionCallback transaction;
    UserAuthenticationCallback user;

    /** Records every call as its method name followed by its arguments. */
    <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // equals, hashCode and toString run on the test object instead of being recorded, so
            // proxies compare and print without filling heard.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            heard.add(method.getName());
            // args is null for methods without parameters. Otherwise each argument becomes its own
            // entry after the name, for next() to return in turn.
            if (args != null) heard.addAll(Arrays.asList(args));
            return null;
        }));
    }

    /** What reached the app next: the client works on its own thread and calls the app on the main one. */
    Object next() throws InterruptedException {
        // Waits at most 500 rounds of 10 ms. If nothing arrives, remove(0) throws
        // IndexOutOfBoundsException and fails the test.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return heard.remove(0);
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        HostKeyStore.install();
        client = new OrchestrationClient();
        client.initialize(ctx);
        client.setUserName("alice");
        client.setApplicationKey(APP_KEY);
        client.setCustomerId("customer-1");
        client.setListener(transport);
        client.configure(null);
        // PASSWORD is the only authentication offered to the user callback.
        client.setAuthenticationCallback(user = recorder(UserAuthenticationCallback.class),
                new UserAuthenticationCallback.UserAuthentication[] {UserAuthenticationCallback.UserAuthentication.PASSWORD});
        client.setRemoteAuthenticationCallback(remote = recorder(RemoteAuthenticationCallback.class));
        client.setRemoteTransactionCallback(transaction = recorder(RemoteTransactionCallback.class));
        client.setResultListener(listener = recorder(Listener.class));
        client.setFailureListener(failures = recorder(FailureListener.class));
    }

    @After
    public void tearDown() {
        HostKeyStore.remove();
    }

    @Test
    public void setUpReachesTheLocatorEveryFlowReads() {
        ServiceLocator core = client.core;
        assertSame(listener, ListenerLocator.locate(core));
        assertSame(failures, FailureListenerLocator.locate(core));
        assertSame(remote, RemoteAuthLookup.resolveCallback(core));
        assertSame(transaction, CallbackLocator.resolveTransactionCallback(core));
        assertSame(transport, ((ProviderSource) core.lookup(PasswordAuthStep.class.getName())).getProvider());
        AuthenticationSource source = (AuthenticationSource) core.lookup(AuthenticationSourceKey.class.getName());
        assertSame(user, source.getCallback());
        assertEquals(Collections.singletonList(UserAuthenticationCallback.UserAuthentication.PASSWORD), source.getAuthentications());
        // The version provider resolves to the user name set in setUp.
        assertEquals("alice", new VersionProvider().resolveVersion(core));
        ContextHolder digipass = (ContextHolder) core.lookup(DigipassFacade.class.getName());
        assertSame(ctx, digipass.getContext());
        // The setters map as follows: the application key appears as the server URL, and the
        // customer id appears as the device id.
        assertEquals(APP_KEY, digipass.getServerUrl());
        assertEquals("customer-1", digipass.getDeviceId());
        assertEquals(APP_KEY, ((ContextProvider) core.lookup(ActivationFactory.class.getName())).getServerUrl());
        // Even after configure(null), the CDDC context holds non-null parameters.
        assertTrue(((CddcContextProvider) core.lookup(CddcContextProvider.class.getName())).getCddcParams() != null);
    }

    @Test
    public void serverCommandsReachTheListener() throws Exception {
        // Tag 0x47 carries "{}", and the listener gets onPayload with that text as the payload's
        // optional value.
        client.sendCommand(head(0x1C) + tlv(0x02, txt("-3")) + tlv(0x45, KEY) + tlv(0x3A, "0C")
                + tlv(0x46, txt("try later")) + tlv(0x47, txt("{}")) + tlv(0x48, txt("GENERIC")));
        assertEquals("onPayload", next());
        assertEquals("{}", ((Payload) next()).getOptional());

        // a session status for a key no flow holds
        CheckSessionStatusResponseOC status = (CheckSessionStatusResponseOC) WireFormatTest.written(0).get(14)[0];
        status.setKey("0F0F0F0F0F");
        client.sendCommand(new CommandEncoder().serialize(status));
        assertEquals("onResult", next());
        assertEquals(-8000, ((Result) next()).getCode());

        // the server's answer to a remote authentication reaches that flow, which has no exchange open
        String identity = tlv(0x12, txt("alice")) + tlv(0x3E, txt("bank.example")) + tlv(0x2E, txt("ABC1234567"));
        // A remote-authentication answer arrives while no exchange is open, and it ends in -8005.
        client.sendCommand("01" + tlv(0x01, "15") + tlv(0x3B, "00") + identity + tlv(0x2F, "07") + tlv(0x45, KEY)
                + tlv(0x39, tlv(0x02, txt("0")) + tlv(0x3A, "0A")) + tlv(0x11, txt("cddc")));
        assertEquals("onResult", next());
        assertEquals(-8005, ((Result) next()).getCode());

        // A command cut off right after tag 3B cannot be parsed, giving -8001.
        client.sendCommand("01" + tlv(0x01, "15") + "3B");
        assertEquals("onResult", next());
        assertEquals(-8001, ((Result) next()).getCode());
        // An empty command is refused at once with an exception, not reported through the
        // listener.
        assertThrows(IllegalArgumentException.class, () -> client.sendCommand(""));
    }

    /** The user's secondary DIGIPASS instance, activated as the activation flow leaves it. */
    DigipassFacade.ChallengeDigipass digipass() {
        // The instance is bound to client.core, so the cipher and signer created from the same
        // core find it.
        DigipassFacade.ChallengeDigipass digipass = new DigipassFacade().connectSecondary(new UserIdentity("alice", "bank.example"), client.core);
        digipass.setCryptoAppIndex(1);
        digipass.setKey(new byte[] {1, 2, 3, 4});
        digipass.setSeed(new byte[] {5, 6, 7, 8});
        digipass.setStatus(DigipassFacade.Digipass.DigipassStatus.ACTIVATED);
        return digipass;
    }

    @Test
    public void protectedRequestIsOpenedWithTheUsersDigipassAndAnswered() throws Exception {
        digipass();
        RemoteAuthenticationRequestOC request = (RemoteAuthenticationRequestOC) WireFormatTest.written(0).get(8)[0];
        // the server's side: its fields and its message to sign are sealed for the same instance
        DigipassChallengeCipher seal = new DigipassChallengeCipher(client.core);
        // Seals the data for the instance under test and returns a fixed value with the sealed
        // text as its label.
        MessageToSignGenerator toSign = (data, credential, type) -> {
            String label = seal.encrypt(data, credential);
            return new MessageToSignGenerator.MessageToSign() {
                public String value() { return "0A0B0C0D0E"; }
                public String label() { return label; }
            };
        };
        String wire = new RemoteAuthHandler(seal, toSign).serialize(request);

        client.sendCommand(wire);
        assertEquals("onSessionReady", next());
        // The session-ready argument is a command. Parsed back, it carries the request's user id
        // as session id, its domain as session token, and its signed data and key unchanged.
        CheckSessionStatusRequest check = (CheckSessionStatusRequest) WireFormatTest.PARSER.parse((String) next());
        assertEquals(request.getUserId(), check.getSessionId());
        assertEquals(request.getDomain(), check.getSessionToken());
        assertEquals(request.getSignedData(), check.getSignedData());
        assertEquals(request.getKey(), check.getKey());

        // a protected block whose data was changed fails its HMAC check
        char last = wire.charAt(wire.length() - 1);
        // The last hex digit is flipped: '0' becomes '1', and any other digit becomes '0'. The
        // protected block then fails its HMAC check and ends in -8001.
        client.sendCommand(wire.substring(0, wire.length() - 1) + (last == '0' ? '1' : '0'));
        assertEquals("onResult", next());
        assertEquals(-8001, ((Result) next()).getCode());
    }

    @Test
    public void dataListIsSignedWithTheDigipassAndDisplayDataHashChecked() throws Exception {
        DigipassSigner signer = ApiClientFactory.create();
        DigipassFacade.ChallengeDigipass digipass = digipass();
        String code = signer.signWithDigipass(digipass, Collections.singletonList("token"));
        // Signing is repeatable for the same list, differs for other data, and refuses an empty
        // list.
        assertEquals(code, signer.signWithDigipass(digipass, Collections.singletonList("token")));
        assertNotEquals(code, signer.signWithDigipass(digipass, Collections.singletonList("other")));
        assertThrows(OCDDCException.class, () -> signer.signWithDigipass(digipass, Collections.emptyList()));

        String hash = ValueHasher.hash("Pay 10 EUR");
        // The hash is still accepted in lower case.
        assertTrue(ValueHasher.verifyHash("Pay 10 EUR", hash.toLowerCase()));
        assertTrue(!ValueHasher.verifyHash("Pay 99 EUR", hash));
    }

    /** A step-view step on a wrapper goes to the wrapper's store on the main thread; without a store it is cancelled. */
    @Test
    public void uiStepIsHandedToTheStore() throws Exception {
        List<Object> shown = new ArrayList<>();
        SessionWrapper wrapper = new SessionWrapper() {
            @Override
            public SessionStore getStore() {
                // The store records the step and the handler it is given.
                return (step, handler) -> shown.addAll(Arrays.asList(step, handler));
            }
        };
        StepHandler.StepView step = recorder(StepHandler.StepView.class);
        StepHandler<SessionWrapper> handler = CheckerFactory.createChecker(wrapper);
        // processStep returns at once and posts the hand-off to the main thread, so shown fills
        // only after the looper is idled.
        assertTrue(handler.processStep(null, step));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(step, shown.get(0));
        assertSame(handler, shown.get(1));

        // A plain wrapper has no store. The step is still handled, and the recorded step proxy
        // hears onCancel.
        assertTrue(CheckerFactory.createChecker(new SessionWrapper()).processStep(null, step));
        assertEquals("onCancel", next());
    }
}
