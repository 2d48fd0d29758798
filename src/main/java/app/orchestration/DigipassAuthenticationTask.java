/*
 * Registers a user for notifications with a secondary Digipass and reports each outcome on the
 * main thread. onReady connects the Digipass and stores an application event in the collector. It
 * then computes a token over the challenge text under the notification registration scope, has the
 * Digipass sign that token into a nonce, and serializes a NotificationRegistrationRequest that
 * goes to onNotificationIdReceived. A later BasicResponseCommand passed to handle ends the flow:
 * status 0 triggers onNotificationRegistrationSuccess, and any other status fails. Null or
 * unsupported messages and exceptions caught in onReady and handle become a Result with code -8007
 * sent to onResult.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import com.cyvevex.orchestration.client.internal.digipass.DigipassChallengeCipher;
import messaging.UserIdentity;
import orchestration.support.Result;

import java.util.Collections;

public class DigipassAuthenticationTask implements RemoteFlowFactory.ReadyListener {
    /**
     * The ServiceLocator is both the context for the Digipass, cipher and fingerprint objects and
     * the key used to locate the listener and component that receive results.
     */
    public final ServiceLocator context;
    public final UserIdentity session;
    public final String userId;
    /**
     * These collaborators are created in the constructor but left non-final, so they can be
     * replaced before onReady or handle runs.
     */
    public RequestSerializer serializer;
    public MainThreadExecutor mainThread;
    public DataCollector collector;
    public SessionSettings signer;
    public DigipassSigner resultSigner;
    public LabeledValue challengeSource;
    public DigipassFacade digipassFacade;


    public DigipassAuthenticationTask(ServiceLocator context, UserIdentity session, String userId) {
        this.context = Preconditions.requireNonNull(context, nullContextMessage());
        this.session = Preconditions.requireNonNull(session);
        // A session without a user id gets one from VersionProvider.resolveVersion before any
        // later step reads it.
        if (this.session.getUserId() == null) {
            this.session.setUserId(new VersionProvider().resolveVersion(context));
        }
        // userId must be non-blank; it becomes the request's challenge and is reported together
        // with the session on success.
        this.userId = Preconditions.requireNonBlank(userId, blankUserIdMessage());
        this.serializer = new RemoteAuthResponseSerializer(new DigipassChallengeCipher(context));
        this.mainThread = new MainThreadExecutor();
        this.collector = SessionLoader.loadSession();
        this.signer = SessionSettingsLoader.loadSettings();
        this.resultSigner = ApiClientFactory.create();
        this.challengeSource = DeviceFingerprintFactory.create(context);
        this.digipassFacade = new DigipassFacade();
    }

    @Override
    public void handle(CommandMessage message) {
        try {
            Preconditions.requireNonNull(message, nullCommandMessage());
            if (message instanceof BasicResponseCommand) {
                handleStatus((BasicResponseCommand) message);
            } else {
                throw new RuntimeException(unsupportedCommandMessage());
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    public final void handleStatus(BasicResponseCommand status) {
        // Example: status 0 posts the success callback; status 3 fails with the status message
        // followed by 3, reported as Result -8007.
        if (status.getStatus() != 0) {
            fail(new RuntimeException(statusErrorMessage() + status.getStatus()));
        } else {
            postSuccess();
        }
    }

    @Override
    public void onReady() {
        try {
            // Any failure from connecting through signing to serializing is caught below and
            // reported through fail, so the serialized request is posted only when every step
            // succeeds.
            final DigipassFacade.Digipass digipass = digipassFacade.connectSecondary(session, context);

            final String serialNumber = digipass.getSerialNumber();
            final byte versionByte = digipass.getTypeCode();

            // The event is recorded before signing and the collector is reset only after the
            // nonce is produced, so a signing failure skips the reset.
            final String eventJson = JsonMessageBuilder.buildAlternateJson(session.getAppId(), null);
            collector.setApplicationData(eventJson);

            final String payload = challengeSource.getText();
            // The token computed from the scope and challenge text is the single item passed to
            // the Digipass signer; its result becomes the nonce.
            String signedPayload = signer.computeToken(ProtocolConstants.NOTIFICATION_REGISTRATION_SCOPE, payload);
            String nonce =  resultSigner.signWithDigipass(digipass, Collections.singletonList(signedPayload));
            collector.reset();

            // The token value is the Digipass serial number, the version is its type code byte,
            // the challenge is userId and the nonce is the Digipass signature.
            final NotificationRegistrationRequest content = new NotificationRegistrationRequest();
            content.setTokenValue(serialNumber);
            // The request's app id is the user identifier it writes (tag 18), its user id the domain (tag 62).
            content.setUserId(session.getAppId());
            content.setVersion(versionByte);
            content.setAppId(session.getUserId());
            content.setChallenge(userId);
            content.setNonce(nonce);

            // The serializer wraps a DigipassChallengeCipher over the same context; its output
            // string is what onNotificationIdReceived receives.
            final String data = serializer.serialize(content);
            notifyResult(data);
        } catch (Exception e) {
            fail(e);
        }
    }

    public final void fail(Exception e) {
        // Errors from both onReady and handle share code -8007, so the listener cannot tell the
        // two phases apart by code alone.
        final Result result = new Result(-8007, e);
        mainThread.post(() -> sendError(result));
    }

    private void sendError(Result result) {
        // The listener is located when the posted task runs, on the main thread.
        ListenerLocator.locate(context).onResult(result);
    }

    public final void notifyResult(String qrPayload) {
        mainThread.post(() -> showMessage(qrPayload));
    }

    public final void postSuccess() {
        mainThread.post(this::showSuccess);
    }

    private void showMessage(String qrPayload) {
        ComponentLocator.locate(context).onNotificationIdReceived(qrPayload);
    }

    private void showSuccess() {
        ComponentLocator.locate(context).onNotificationRegistrationSuccess(session, userId);
    }

    /**
     * Each message helper rebuilds its text from an int table at every call, with its own per-byte
     * arithmetic.
     */
    public static String unsupportedCommandMessage() {
        byte[] b = new byte[25];
        int[] m = new int[] { 201, 41, 25, 25, 185, 33, 209, 175, 201, 185, 33, 33, 41, 81, 175, 193, 217, 175, 241, 185, 33, 209, 17, 217, 209 };
        for (int i = 0; i < b.length; i++) { int v = m[i] - 174; b[i] = (byte) ((((v & 0xFF) << 5) | ((v & 0xFF) >>> 3)) & 0xFF); }
        return new String(b);
    }

    public static String nullCommandMessage() {
        byte[] b = new byte[24];
        int[] m = new int[] { 99, 111, 109, 109, 97, 110, 100, 32, 109, 117, 115, 116, 32, 110, 111, 116, 32, 98, 101, 32, 110, 117, 108, 108 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) m[i]; }
        return new String(b);
    }

    public static String statusErrorMessage() {
        byte[] b = new byte[55];
        int[] m = new int[] { 188, 161, 188, 186, 172, 173, 188, 155, 184, 170, 176, 186, 139, 188, 170, 169, 182, 183, 170, 188, 245, 249, 186, 182, 180, 180, 184, 183, 189, 249, 191, 184, 176, 181, 188, 189, 249, 174, 176, 173, 177, 249, 171, 188, 173, 172, 171, 183, 249, 186, 182, 189, 188, 227, 249 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (m[i] ^ 217); }
        return new String(b);
    }

    public static String blankUserIdMessage() {
        byte[] b = new byte[50];
        int[] m = new int[] { 3, 3, 15, 251, 255, 253, 52, 55, 5, 1, 252, 254, 109, 53, 43, 43, 51, 254, 42, 46, 44, 49, 53, 104, 44, 53, 56, 56, 93, 48, 48, 44, 97, 32, 30, 148, 39, 49, 27, 28, 153, 28, 28, 26, 141, 89, 82, 32, 29, 41 };
        for (int i = 0; i < b.length; i++) { int t = (m[i] - 122) ^ 231; b[i] = (byte) (t + i); }
        return new String(b);
    }

    public static String nullContextMessage() {
        byte[] b = new byte[22];
        int[] m = new int[] { 6, 238, 6, 4, 244, 104, 2, 18, 14, 16, 104, 4, 6, 16, 104, 236, 242, 104, 4, 18, 0, 0 };
        for (int i = 0; i < b.length; i++) { int v = m[i] + 216; b[i] = (byte) ((((v & 0xFF) << 7) | ((v & 0xFF) >>> 1)) & 0xFF); }
        return new String(b);
    }
}
