/*
 * Declares the calls the app makes on the orchestration client: getting the session, handing it
 * command strings, registering callbacks and listeners for user authentication, remote
 * authentication, remote transactions, results and failures, passing on push registration, and
 * starting activation.
 */
package api;

import com.cyvevex.orchestration.client.authentication.UserAuthenticationCallback;
import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;
import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;

import keys.KeyMaterial;
import orchestration.support.FailureListener;
import orchestration.support.Listener;
import push.NotificationRequest;
import session.Session;

/**
 * The orchestration client as the app calls it.
 */
public interface ClientApi {
    Session getSession();

    void sendCommand(String command);

    void setAuthenticationCallback(UserAuthenticationCallback callback, UserAuthenticationCallback.UserAuthentication[] userAuthentications);

    void setRemoteAuthenticationCallback(RemoteAuthenticationCallback callback);

    void handleRegistration(NotificationRequest notificationRequest);

    void setRemoteTransactionCallback(RemoteTransactionCallback callback);

    void setResultListener(Listener listener);

    /**
     * The request may be an ActivationKeyMaterial, which carries the identity, password, crypto
     * app slot, executor and activation view.
     */
    void startActivation(KeyMaterial request);

    void setFailureListener(FailureListener failureListener);
}
