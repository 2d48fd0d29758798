/*
 * Turns remote authentication events into UI calls that run on the executor, so a caller on any
 * thread only builds the argument and posts a task. Each posted task looks up its target from the
 * service locator at the moment it runs. Errors carried as a Result go to the listener found by
 * ListenerLocator; every other event goes to the callback resolved through RemoteAuthLookup.
 * Session status and user choice enums are mapped to the callback's own enums by the two public
 * converter methods.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.exceptions.PasswordException;
import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import orchestration.errors.PasswordError;
import orchestration.support.Result;

/**
 * Posts remote authentication results to the callbacks through the executor.
 */
public class CallbackDispatcher {

    /**
     * Runs every UI-side task; each public on* method only posts to it and returns without
     * waiting.
     */
    public final MainThreadExecutor executor;
    /**
     * Read inside the posted tasks, so the callback or listener lookup happens when a task runs,
     * not when the event is posted.
     */
    public final ServiceLocator context;

    public CallbackDispatcher(MainThreadExecutor executor, ServiceLocator context) {
        this.executor = executor;
        this.context = context;
    }

    /**
     * Builds the message passed to the null check in showError; the loop turns the 43 values into
     * bytes, and they are read with the platform default charset.
     */
    public static String decodeErrorTag() {
        byte[] bytes = new byte[43];
        int[] encoded = {
        	175, 235, 237, 109, 237, 139, 139, 42, 
        	236, 42, 173, 77, 13, 192, 77, 45, 
        	173, 237, 227, 143, 204, 172, 78, 14, 
        	46, 15, 134, 15, 236, 140, 140, 249, 
        	143, 143, 15, 120, 129, 193, 24, 174, 
        	110, 33, 1
        };
        for (int i = 0; i < bytes.length; i++) {
            // Each value is XORed with 0x96 and rotated left by three bits within one byte, since
            // the shift right by five brings the top bits back to the bottom. It is then masked to
            // eight bits and shifted by its index minus 122, and the cast keeps the low byte.
            int v = encoded[i] ^ 0x96;
            v = (v << 3) | ((v & 0xFF) >> 5);
            v &= 0xFF;
            bytes[i] = (byte) (v + i - 122);
        }
        return new String(bytes);
    }

    /**
     * The PasswordError is built on the calling thread; only the delivery to the callback waits
     * for the executor.
     */
    public void onPasswordError(PasswordException exception) {
        PasswordError error = new PasswordError(exception);
        executor.post(() -> showPasswordError(error));
    }

    /**
     * Wraps any exception in a Result with the fixed code -8005; that result reaches the listener,
     * not the remote authentication callback.
     */
    public void onError(Exception exception) {
        Result result = new Result(-8005, exception);
        executor.post(() -> showError(result));
    }

    /**
     * The status is mapped before posting, so a null status throws NullPointerException from the
     * switch on the calling thread and nothing is posted.
     */
    public void onSessionOutdated(CheckSessionStatusResponseOC.Status status) {
        RemoteAuthenticationCallback.SessionOutdatedReason causeDesc =
                toOutdatedReason(status);
        executor.post(() -> showOutdated(causeDesc));
    }

    public void onSessionToken(String sessionToken) {
        executor.post(() -> showToken(sessionToken));
    }

    public void onSuccess(String domain, RemoteAuthenticationCallback.ConfirmationHandler handler) {
        executor.post(() -> showSuccess(domain, handler));
    }

    /**
     * A finish is reported to the callback as onCancelled.
     */
    public void onFinish() {
        executor.post(this::finishUi);
    }

    public void onUserChoice(RemoteAuthenticationResponseOC.UserChoice userChoice) {
        executor.post(() -> showChoice(userChoice));
    }

    private void finishUi() {
        RemoteAuthLookup
                .resolveCallback(context).onCancelled();
    }

    private void showError(Result result) {
        // Unlike the other tasks, errors are routed through ListenerLocator.locate, and a null
        // result is checked by Preconditions.requireNonNull.
        Preconditions.requireNonNull(
                ListenerLocator.locate(context), decodeErrorTag())
                .onResult(result);
    }

    private void showPasswordError(PasswordError error) {
        RemoteAuthLookup.resolveCallback(context).onError(error);
    }

    private void showOutdated(
            RemoteAuthenticationCallback.SessionOutdatedReason reason) {
        RemoteAuthLookup.resolveCallback(context).onSessionOutdated(reason);
    }

    private void showToken(String token) {
        RemoteAuthLookup.resolveCallback(
                context).onSessionReady(token);
    }

    private void showSuccess(String domain, RemoteAuthenticationCallback.ConfirmationHandler handler) {
        RemoteAuthLookup.resolveCallback(context).onChallenge(domain, handler);
    }

    /**
     * toSuccessState gives null for any choice other than ACCEPTED or REFUSED, and that null is
     * passed to onSuccess unchanged.
     */
    private void showChoice(RemoteAuthenticationResponseOC.UserChoice userChoice) {
        RemoteAuthLookup.resolveCallback(
                context).onSuccess(toSuccessState(userChoice));
    }

    /**
     * Maps ACCEPTED, REFUSED and EXPIRED to the matching reason and every other status to Unknown;
     * a null status throws NullPointerException from the switch.
     */
    public final RemoteAuthenticationCallback.SessionOutdatedReason toOutdatedReason(
            CheckSessionStatusResponseOC.Status status) {
        switch (status) {
            case ACCEPTED:
                return
                        RemoteAuthenticationCallback.SessionOutdatedReason.Accepted;
            case REFUSED:
                return
                        RemoteAuthenticationCallback.SessionOutdatedReason.Refused;
            case EXPIRED:
                return
                        RemoteAuthenticationCallback.SessionOutdatedReason.Expired;
            default:
                return
                        RemoteAuthenticationCallback.SessionOutdatedReason.Unknown;
        }
    }

    /**
     * Only ACCEPTED and REFUSED have a counterpart; any other choice gives null, and a null choice
     * throws NullPointerException from the switch.
     */
    public final RemoteAuthenticationCallback.SuccessSessionState toSuccessState(
            RemoteAuthenticationResponseOC.UserChoice userChoice) {
        switch (userChoice) {
            case ACCEPTED:
                return
                        RemoteAuthenticationCallback.SuccessSessionState.Accepted;
            case REFUSED:
                return
                        RemoteAuthenticationCallback.SuccessSessionState.Refused;
            default:
                return null;
        }
    }

}
