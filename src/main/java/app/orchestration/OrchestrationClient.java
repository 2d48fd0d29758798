/*
 * Exposes the client API by checking each argument and writing it into one shared session
 * configurator, core, that all calls use. Registration starts the dispatcher with that
 * configuration, activation stops it, and commands are sent through it. Once start has created the
 * data collection session from core, setResultListener, setFailureListener, initialize and
 * configure also push the updated configuration to that session; before start they only store it.
 * Those setters swallow failures of that push, so they never report them.
 */
package app.orchestration;

import android.content.Context;

import api.ClientApi;
import com.cyvevex.orchestration.client.authentication.UserAuthenticationCallback;
import com.cyvevex.orchestration.client.cddc.CDDCParams;
import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;
import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import internal.DefaultSession;
import orchestration.support.FailureListener;
import orchestration.support.Listener;
import keys.KeyMaterial;
import push.NotificationRequest;
import push.PushCallback;
import session.Session;
import transport.ActivityProvider;

public class OrchestrationClient implements ClientApi {

    /**
     * Null until start runs; flushPending skips the update while it is null.
     */
    public ClientProvider.ClientApi cddcSession;
    /**
     * Created once in the constructor; it sends commands and is started or stopped with core.
     */
    public final DispatcherFactory.Dispatcher dispatcher;
    /**
     * Receives every setting made through this client.
     */
    public final SessionFactory.SessionConfigurator core;

    /**
     * Adds 66 plus the index to each byte (value + 199 + i - 133) and keeps the low eight bits;
     * the text is the message for the transaction callback check.
     */
    public static String decodeTransactionCallbackMsg() {
        byte[] bytes = new byte[]{48, 34, 41, 42, 46,
                30, 12, 41, 23, 35, -9, 20, 30, 29, 18, 16, 17, 24, -52, 24, 31, 28, 28, -57, 20, 20,
                24, -61, 4, 6, -64, 13, 19, 9, 8};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            value = value + 199 + i - 133;
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * Rotates each byte right by three within eight bits, adds 13, masks to a byte and XORs with
     * 33; used when checking the authentication callback.
     */
    public static String decodeAuthCallbackMsg() {
        byte[] bytes = new byte[]{58, 42, -71, 50, -102,
                58, 66, -31, -71, 18, 66, -39, -87, -103, 66, -39, 10, 18, -86, -103, 2, 2, -79, -103,
                -87, -23, -89, -7, 58, 42, 66, -89, 18, 10, 66, -89, -79, -71, -89, 18, 58, 2, 2};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            value = 33 ^ (((value & 255) >> 3 | (value << 5)) + 13 & 255);
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * The shift by eight is cleared by the final mask, so each byte becomes (b XOR i) + 174 modulo
     * 256; used when the activation view is checked.
     */
    public static String decodeResponseMsg() {
        byte[] bytes = new byte[]{-77, -76, -60, -72,
                -52, -74, -64, -68, -55, -55, 120, -66, -65, -77, -80, -69, -93, -92, -81, 97, -85, -46,
                -45, -47, 106, -39, -37, -35, 110, -87, -87, 109, -32, -26, -100, -99};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = (bytes[i] ^ i) + 174;
            int result = (value << 8 | value & 255) & 255;
            bytes[i] = (byte) result;
        }
        return new String(bytes);
    }

    /**
     * Subtracts the index from each byte; used when the key material passed to startActivation is
     * checked.
     */
    public static String decodeRequestMsg() {
        byte[] bytes = new byte[]{97, 100, 118, 108, 122,
                102, 122, 112, 119, 119, 90, 108, 126, 110, 123, -126, 48, 126, -121, -122, -120, 53, -124,
                -122, -116, 57, 124, -128, 60, -117, -109, -117, -116};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            value -= i;
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * The loop writes each byte back unchanged, so the text is the bytes as listed; used for the
     * empty command check.
     */
    public static String decodeCommandMsg() {
        byte[] bytes = new byte[]{99, 111, 109, 109, 97,
                110, 100, 32, 109, 117, 115, 116, 32, 110, 111, 116, 32, 98, 101, 32, 110, 117, 108,
                108, 32, 110, 111, 114, 32, 101, 109, 112, 116, 121};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * Bytes are used as listed; this text goes with the context check in initialize.
     */
    public static String decodeContextMsg() {
        byte[] bytes = new byte[]{67, 111, 110, 116, 101,
                120, 116, 32, 109, 117, 115, 116, 32, 110, 111, 116, 32, 98, 101, 32, 110, 117, 108, 108};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * Adds the index, XORs with 133 and adds 148, keeping the low byte; used for the user ID
     * check.
     */
    public static String decodeUserIdMsg() {
        byte[] bytes = new byte[]{53, 93, 90, 69, 76, 90, 3, 85,
                92, 81, 91, -2, 83, 81, 87, -6, 59, 67, -9, 76, 80, 72, 71, -14, 71, 69, 65, -18, 56,
                63, 59, 70, 64};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            value = (133 ^ (value + i)) + 148;
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * Bytes are used as listed; used when the push callback of a registration request is checked.
     */
    public static String decodeRegistrationMsg() {
        byte[] bytes = new byte[]{110, 111, 116, 105, 102,
                105, 99, 97, 116, 105, 111, 110, 32, 114, 101, 103, 105, 115, 116, 114, 97, 116, 105,
                111, 110, 32, 99, 97, 108, 108, 98, 97, 99, 107, 32, 109, 117, 115, 116, 32, 110, 111,
                116, 32, 98, 101, 32, 110, 117, 108, 108};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * XORs each byte with 205 and adds 162; used when the registration request itself is checked.
     */
    public static String decodeRegistrationDataMsg() {
        byte[] bytes = new byte[]{1, 0, 31, 10,
                9, 10, 12, 114, 31, 10, 0, 1, 125, 14, 8, 10, 28, 31, 29, 114, 31, 10, 0, 1, 99, 114,
                29, 114, 6, 28, -77, 6, 30, 28, 31, -77, 1, 0, 31, -77, 13, 14, -77, 1, 30, 7, 7};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            value = (value ^ 205) + 162;
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * Adds twice the index to each byte; used for the result listener check.
     */
    public static String decodeSubmitMsg() {
        byte[] bytes = new byte[]{111, 112, 95, 98, 93,
                105, 104, 100, 81, 98, 85, 89, 86, 43, 86, 84, 79, 80, 31, 59, 68, 66, 54, 51, 51,
                57, -20, 55, 61, 57, 56, -30, 46, 45, 48, -38, 26, 27, -44, 32, 37, 26, 24};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            value = value + i + i;
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * XORs with 40, adds the index, then swaps the two four-bit halves of the low byte; used for
     * the failure listener check.
     */
    public static String decodeCommandPayloadMsg() {
        byte[] bytes = new byte[]{-34, 14, 28, -85, 122,
                26, 105, 8, 38, 22, -92, -61, -14, 64, 32, 48, -2, -83, -4, 75, 8, 41, -104, -121, 38,
                -43, 52, -77, -50, -111, 17, 48, 15, -55, -20, -5, 11, -11, 40, 7, -14, -107, 5, -77, -78};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            value = (value ^ 40) + i;
            value = ((value << 4 | (value & 255) >> 4) & 255);
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * Bytes are used as listed; used for the remote authentication callback check.
     */
    public static String decodeRemoteAuthMsg() {
        byte[] bytes = new byte[]{114, 101, 109, 111, 116, 101, 65,
                117, 116, 104, 67, 97, 108, 108, 98, 97, 99, 107, 32, 109, 117, 115, 116, 32, 110, 111,
                116, 32, 98, 101, 32, 110, 117, 108, 108};
        for (int i = 0; i < bytes.length; i += 1) {
            int value = bytes[i];
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    // Hands the current configuration to the data collection session, once one has been started.
    public final void flushPending() throws OCDDCException {
        if (this.cddcSession != null) {
            this.cddcSession.update(this.core);
        }
    }

    public OrchestrationClient() {
        this.dispatcher = DispatcherFactory.create();
        this.core = SessionFactory.createSession();
    }

    @Override
    public Session getSession() {
        // Each call wraps the same core in a new DefaultSession, so all returned sessions are
        // built on one configuration.
        return new DefaultSession(this.core);
    }

    @Override
    public void sendCommand(String command) {

        Preconditions.requireNonEmpty(command, decodeCommandMsg());
        this.dispatcher.send(this.core, command);
    }

    @Override
    public void setAuthenticationCallback(UserAuthenticationCallback callback, UserAuthenticationCallback.UserAuthentication[] userAuthentications) {

        // Only the callback is checked; the array of supported authentications is stored as given.
        Preconditions.requireNonNull(callback, decodeAuthCallbackMsg());
        this.core.setUserAuthCallback(callback);
        this.core.setSupportedAuthentications(userAuthentications);
    }

    @Override
    public void setRemoteAuthenticationCallback(RemoteAuthenticationCallback callback) {

        Preconditions.requireNonNull(callback, decodeRemoteAuthMsg());
        this.core.setRemoteAuthCallback(callback);
    }

    @Override
    public void handleRegistration(NotificationRequest notificationRequest) {

        // The request is checked before getPushCallback is called on it, and both request and
        // callback are stored before the dispatcher starts.
        Preconditions.requireNonNullValue(notificationRequest, decodeRegistrationDataMsg());
        PushCallback callback = Preconditions.requireNonNull(notificationRequest.getPushCallback(), decodeRegistrationMsg());
        this.core.setMessageHandler(notificationRequest);
        this.core.setEventListener(callback);
        this.dispatcher.start(this.core);
    }

    @Override
    public void setRemoteTransactionCallback(RemoteTransactionCallback callback) {

        Preconditions.requireNonNull(callback, decodeTransactionCallbackMsg());
        this.core.setRemoteTransactionCallback(callback);
    }

    @Override
    public void setResultListener(Listener listener) {

        Preconditions.requireNonNull(listener, decodeSubmitMsg());
        // The listener is stored through setDeviceInfo, then pushed to any running session.
        this.core.setDeviceInfo(listener);
        try {
            flushPending();
        } catch (OCDDCException ignored) {

        }
    }

    @Override
    public void startActivation(KeyMaterial response) {

        // The key material is stored and the dispatcher stopped only after both checks pass.
        Preconditions.requireNonNullValue(response, decodeRequestMsg());
        // The response is checked first so getActivationView is never called on null.
        Preconditions.requireNonNull(response.getActivationView(), decodeResponseMsg());
        this.core.setStorage(response);
        this.dispatcher.stop(this.core);
    }

    @Override
    public void setFailureListener(FailureListener failureListener) {

        Preconditions.requireNonNull(failureListener, decodeCommandPayloadMsg());
        this.core.setErrorSink(failureListener);
        try {
            flushPending();
        } catch (OCDDCException ignored) {

        }
    }

    /**
     * Until this runs, flushPending does nothing; unlike the setters, a failure here propagates to
     * the caller, and calling it again replaces the session with the one ClientProvider returns
     * and resets it.
     */
    public void start() throws OCDDCException {

        cddcSession = ClientProvider.get(core);
        cddcSession.reset();
    }

    public void initialize(Context context) {

        // Stores the Android context and pushes it to any running session, ignoring failures of
        // that push.
        Preconditions.requireNonNullValue(context, decodeContextMsg());

        core.setContext(context);

        try {
            flushPending();
        } catch (OCDDCException ignored) {

        }
    }

    public void configure(CDDCParams cDDCParams) {

        // A null argument is replaced with default CDDCParams, so core receives an object here
        // rather than null.
        if (cDDCParams == null) {
            cDDCParams = new CDDCParams();
        }
        core.setCddcParams(cDDCParams);
        try {
            flushPending();
        } catch (OCDDCException ignored) {

        }
    }

    public void setListener(ActivityProvider listener) {

        core.setTransport(listener);
    }

    public void setUserName(String userId) {

        // The checked value is stored as the app ID.
        Preconditions.requireNonEmpty(userId, decodeUserIdMsg());

        core.setAppId(userId);
    }

    public void setApplicationKey(String application) {

        // Checked with checkNotEmpty, which takes no message, unlike the checks in the other
        // setters.
        Preconditions.checkNotEmpty(application);

        core.setApplicationKey(application);
    }

    public void setCustomerId(String customerId) {

        Preconditions.checkNotEmpty(customerId);

        core.setCustomerId(customerId);
    }
}
