/*
 * Supplies the configurator through which a session's transport, CDDC parameters, identifiers,
 * callbacks, storage, context and listeners are set. createSession returns a SessionContext behind
 * the SessionConfigurator interface. Because the interface extends ServiceLocator, the same object
 * also serves later lookups, such as those in CallbackLocator and CddcSession.update.
 */
package app.orchestration;

import android.content.Context;

import com.cyvevex.orchestration.client.authentication.UserAuthenticationCallback;
import com.cyvevex.orchestration.client.cddc.CDDCParams;
import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;
import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;

import keys.KeyMaterial;
import push.NotificationRequest;
import push.PushCallback;
import transport.ActivityProvider;
import orchestration.support.FailureListener;
import orchestration.support.Listener;

public class SessionFactory {
    /**
     * Each call returns a new SessionContext, so nothing is shared between calls.
     */
    public static SessionConfigurator createSession() {
        return new SessionContext();
    }

    /**
     * CddcSession.update casts this configurator to CddcContextProvider, so implementations that
     * reach it must implement both.
     */
    public interface SessionConfigurator extends ServiceLocator {
        void setTransport(ActivityProvider transport);

        void setCddcParams(CDDCParams cddcParams);

        void setAppId(String applicationId);

        void setApplicationKey(String applicationKey);

        void setUserAuthCallback(UserAuthenticationCallback callback);

        void setEventListener(PushCallback pushCallback);

        void setMessageHandler(NotificationRequest remoteHandler);

        void setRemoteTransactionCallback(RemoteTransactionCallback remoteTransactionCallback);

        void setRemoteAuthCallback(RemoteAuthenticationCallback remoteAuthCallback);

        void setStorage(KeyMaterial storage);

        void setContext(Context context);

        void setCustomerId(String customerId);

        void setErrorSink(FailureListener callback);

        void setSupportedAuthentications(UserAuthenticationCallback.UserAuthentication[] auth);

        void setDeviceInfo(Listener cddcListener);
    }
}
