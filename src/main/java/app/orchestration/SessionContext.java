/*
 * Serves as one session object that holds the application settings, callbacks, key material,
 * transport and Android Context, and it fills many provider interfaces through plain getters and
 * setters. lookup accepts only class names registered in the constructor and returns this same
 * instance for each of them, so every registered key resolves to one object. The Context is held
 * weakly, and supported authentications accumulate in a list that callers receive directly.
 */
package app.orchestration;

import android.content.Context;

import com.cyvevex.orchestration.client.authentication.UserAuthenticationCallback;
import com.cyvevex.orchestration.client.cddc.CDDCParams;
import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;
import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;
import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import keys.KeyMaterial;
import push.NotificationRequest;
import push.PushCallback;
import transport.ActivityProvider;
import orchestration.support.FailureListener;
import orchestration.support.Listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionContext implements SessionFactory.SessionConfigurator, KeyProvider, CddcContextProvider, ListenerProvider, ContextHolder, ProviderSource, ContextProvider, PushCallbackProvider, ReadableConfig, BaseProvider, RemoteAuthenticationSession, RemoteTransactionProvider, AuthContext, NamedValue, AuthenticationSource {

    public Listener listener;
    public RemoteTransactionCallback remoteTransactionCallback;
    public NotificationRequest notificationRequest;
    public PushCallback pushCallback;
    public KeyMaterial storage;
    public ActivityProvider transport;
    public UserAuthenticationCallback userAuthenticationCallback;
    public WeakReference<Context> contextRef;
    public RemoteAuthenticationCallback remoteAuthCallback;
    public String applicationKey;
    public String customerId;
    public String appId;
    public CDDCParams cddcParams;
    public FailureListener failureListener;
    /**
     * setSupportedAuthentications appends to this list, so repeated calls add duplicates, and
     * getAuthentications returns the live list, not a snapshot.
     */
    public final List<UserAuthenticationCallback.UserAuthentication> authentications = new ArrayList<>();

    /**
     * The names lookup accepts; the check is a linear contains over this list.
     */
    public final List<String> knownClasses = new ArrayList<>();

    /**
     * Registers each accepted lookup key by class name, and a class left out here makes lookup
     * throw for its name.
     */
    public SessionContext() {
        knownClasses.add(CddcContextProvider.class.getName());
        knownClasses.add(PasswordAuthStep.class.getName());
        knownClasses.add(DigipassFacade.class.getName());
        knownClasses.add(ActivationHandler.class.getName());
        knownClasses.add(DeviceFingerprintFactory.class.getName());
        knownClasses.add(com.cyvevex.orchestration.client.internal.digipass.ActivationFactory.class.getName());
        knownClasses.add(VersionProvider.class.getName());
        knownClasses.add(ReservedLookupKey.class.getName());
        knownClasses.add(ReservedHolder.class.getName());
        knownClasses.add(PlaceholderHolder.class.getName());
        knownClasses.add(ReservedSlot.class.getName());
        knownClasses.add(RemoteAuthFactory.class.getName());
        knownClasses.add(RemoteAuthLookup.class.getName());
        knownClasses.add(CallbackLocator.class.getName());
        knownClasses.add(ReservedMarker.class.getName());
        knownClasses.add(ComponentLocator.class.getName());
        knownClasses.add(RemoteFlowFactory.class.getName());
        knownClasses.add(DigipassAuthenticationTask.class.getName());
        knownClasses.add(TransportFactory.class.getName());
        knownClasses.add(ListenerLocator.class.getName());
        knownClasses.add(FailureListenerLocator.class.getName());
        knownClasses.add(ServiceFactory.class.getName());
        knownClasses.add(MessageSender.class.getName());
        knownClasses.add(AuthenticationSourceKey.class.getName());
        knownClasses.add(Placeholder.class.getName());
        knownClasses.add(RemoteAuthResponseBuilder.class.getName());
        knownClasses.add(RemoteTransactionResponder.class.getName());
    }

    @Override
    public void setCddcParams(CDDCParams params) {
        cddcParams = params;
    }

    @Override
    public void setMessageHandler(NotificationRequest handler) {
        notificationRequest = handler;
    }

    @Override
    public FailureListener getFailureListener() {
        return failureListener;
    }

    @Override
    public void setRemoteAuthCallback(RemoteAuthenticationCallback callback) {
        remoteAuthCallback = callback;
    }

    @Override
    public RemoteAuthenticationCallback remoteAuthenticationCallback() {
        return remoteAuthCallback;
    }

    @Override
    public Context getContext() {
        // setContext must run first, or contextRef is null and this throws NullPointerException.
        // Once the Context has been collected, this returns null.
        return contextRef.get();
    }

    @Override
    public String getServerUrl() {
        // Returns the value stored by setApplicationKey.
        return applicationKey;
    }

    @Override
    public CDDCParams getCddcParams() {
        return cddcParams;
    }

    @Override
    public void setAppId(String id) {
        appId = id;
    }

    @Override
    public Listener getListener() {
        return listener;
    }

    @Override
    public BaseProvider lookup(String id) {
        // For example, lookup(PasswordAuthStep.class.getName()) returns this instance. An
        // unregistered or null id throws a RuntimeException whose message ends with that id.
        if (!knownClasses.contains(id))
            throw new RuntimeException(decodeUnknownClassMessage() + id);
        return this;
    }

    @Override
    public void setDeviceInfo(Listener monitor) {
        // The stored listener is the one getListener returns.
        listener = monitor;
    }

    @Override
    public void setCustomerId(String id) {
        customerId = id;
    }

    @Override
    public void setErrorSink(FailureListener listener) {
        failureListener = listener;
    }

    @Override
    public void setTransport(ActivityProvider transport) {
        this.transport = transport;
    }

    @Override
    public UserAuthenticationCallback getCallback() {
        return userAuthenticationCallback;
    }

    @Override
    public String getName() {
        // Returns the value stored by setAppId.
        return appId;
    }

    @Override
    public String getDeviceId() {
        // Returns the value stored by setCustomerId.
        return customerId;
    }

    @Override
    public void setStorage(KeyMaterial material) {
        storage = material;
    }

    @Override
    public void setApplicationKey(String key) {
        applicationKey = key;
    }

    @Override
    public void setContext(Context context) {
        // The weak reference does not by itself keep the Context from being garbage-collected.
        contextRef = new WeakReference<>(context);
    }

    @Override
    public KeyMaterial getKeyMaterial() {
        return storage;
    }

    @Override
    public PushCallback getPushCallback() {
        return pushCallback;
    }

    @Override
    public void setEventListener(PushCallback listener) {
        pushCallback = listener;
    }

    @Override
    public RemoteTransactionCallback getTransactionCallback() {
        return remoteTransactionCallback;
    }

    @Override
    public List<UserAuthenticationCallback.UserAuthentication> getAuthentications() {
        return authentications;
    }

    @Override
    public void setUserAuthCallback(UserAuthenticationCallback callback) {
        userAuthenticationCallback = callback;
    }

    @Override
    public void setSupportedAuthentications(UserAuthenticationCallback.UserAuthentication[] authentications) {
        // The given array is appended, not substituted, and a null array throws
        // NullPointerException in Arrays.asList.
        this.authentications.addAll(Arrays.asList(authentications));
    }

    @Override
    public NotificationRequest getTransport() {
        // Returns the NotificationRequest stored by setMessageHandler, not the transport field.
        return notificationRequest;
    }

    @Override
    public void setRemoteTransactionCallback(RemoteTransactionCallback callback) {
        remoteTransactionCallback = callback;
    }

    @Override
    public ActivityProvider getProvider() {
        // Returns the ActivityProvider stored by setTransport.
        return transport;
    }

    /**
     * Builds the message prefix by copying each listed character code into a byte.
     */
    public static String decodeUnknownClassMessage() {
        byte[] buffer = new byte[34];
        int[] keys = {78, 111, 32, 99, 111, 110, 102, 105, 103, 117, 114, 97, 116, 105, 111, 110, 32, 102, 111, 117, 110, 100, 32, 102, 111, 114, 32, 99, 108, 97, 115, 115, 58, 32};
        for (int i = 0; i < 34; i++)
            buffer[i] = (byte) keys[i];
        return new String(buffer);
    }
}
