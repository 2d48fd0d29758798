/*
 * Each public event method builds any value it needs on the calling thread and then posts one
 * task. Only the callback or listener lookup, and the call into it, happen on the main thread.
 * onResponseGenerated is a plain alias for send, and fail is a plain alias for onError.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.exceptions.PasswordException;
import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import orchestration.errors.PasswordError;
import orchestration.support.Result;

/**
 * Posts remote transaction events to the app's RemoteTransactionCallback on the main thread, the
 * twin of CallbackDispatcher: the callback is resolved when each task runs, and errors go to the
 * result listener with code -8005.
 */
public class RemoteTransactionCallbackDispatcher {
    public final MainThreadExecutor executor;
    public final ServiceLocator context;

    public RemoteTransactionCallbackDispatcher(MainThreadExecutor executor, ServiceLocator context) {
        this.executor = executor;
        this.context = context;
    }

    /** A command the app must send to the server (the session check, then the signed response). */
    public void send(String command) {
        executor.post(() -> callback().onTransactionCreated(command));
    }

    public void onResponseGenerated(String command) {
        send(command);
    }

    public void fail(Exception exception) {
        onError(exception);
    }

    public void onError(Exception exception) {
        // The Result is built before posting. The listener is found through ListenerLocator only
        // when the task runs, so a missing or wrong registration fails on the main thread.
        Result result = new Result(-8005, exception);
        executor.post(() -> ListenerLocator.locate(context).onResult(result));
    }

    public void onPasswordError(PasswordException exception) {
        // Password failures skip the result listener and reach the transaction callback's onError,
        // wrapped in a PasswordError.
        PasswordError error = new PasswordError(exception);
        executor.post(() -> callback().onError(error));
    }

    public void onSessionStatus(CheckSessionStatusResponseOC.Status status) {
        // The status is mapped before posting. A null status therefore throws NullPointerException
        // from the switch on this thread, and no task is posted.
        RemoteTransactionCallback.SessionOutdatedReason reason = toOutdatedReason(status);
        executor.post(() -> callback().onSessionOutdated(reason));
    }

    public void requestConfirmation(String message, RemoteTransactionCallback.ConfirmationHandler handler) {
        executor.post(() -> callback().onChallenge(message, handler));
    }

    public void onFinished() {
        // Finishing is reported to the app as onCancelled.
        executor.post(() -> callback().onCancelled());
    }

    public void onUserChoice(RemoteTransactionValidationResponseOC.UserChoice userChoice) {
        // Any choice other than ACCEPTED or REFUSED maps to null, so onSuccess then receives null.
        executor.post(() -> callback().onSuccess(toSuccessState(userChoice)));
    }

    private RemoteTransactionCallback callback() {
        return CallbackLocator.resolveTransactionCallback(context);
    }

    public final RemoteTransactionCallback.SessionOutdatedReason toOutdatedReason(CheckSessionStatusResponseOC.Status status) {
        switch (status) {
            case ACCEPTED:
                return RemoteTransactionCallback.SessionOutdatedReason.Accepted;
            case REFUSED:
                return RemoteTransactionCallback.SessionOutdatedReason.Refused;
            case EXPIRED:
                return RemoteTransactionCallback.SessionOutdatedReason.Expired;
            default:
                // Any other status constant becomes Unknown.
                return RemoteTransactionCallback.SessionOutdatedReason.Unknown;
        }
    }

    public final RemoteTransactionCallback.SuccessTransactionState toSuccessState(RemoteTransactionValidationResponseOC.UserChoice userChoice) {
        switch (userChoice) {
            case ACCEPTED:
                return RemoteTransactionCallback.SuccessTransactionState.Accepted;
            case REFUSED:
                return RemoteTransactionCallback.SuccessTransactionState.Refused;
            default:
                return null;
        }
    }
}
