package client;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.embank.mobile.R;

import app.orchestration.KeyValueStore;
import app.orchestration.MessageChannel;
import app.orchestration.OrchestrationClient;
import app.orchestration.ServiceFactory;
import lombok.SneakyThrows;
import orchestration.support.Listener;
import orchestration.support.Payload;
import orchestration.support.Result;
import push.NotificationRequest;
import transport.Transport;

/**
 * The app's notification client: the in-app OrchestrationClient, set up by its builder, with the calls the app
 * makes for push (the registry of activated users, registration, server commands and push payloads).
 */
public class ClientApi extends OrchestrationClient {
    public String authToken;
    public String instanceName;
    public KeyValueStore dataStorage;
    public KeyValueStore keyStorage;

    /** The users activated on this device. */
    public MessageChannel getRegistry() {
        return ServiceFactory.createService(core);
    }

    /** Runs the notification registration flow for the request's user and notification id. */
    public void register(NotificationRequest request) {
        handleRegistration(request);
    }

    /** Hands a push payload or a server command to the client; an empty one is a NotificationSDKClientException. */
    @SneakyThrows
    public void processNotification(String payload) {
        try {
            sendCommand(payload);
        } catch (IllegalArgumentException e) {
            throw new NotificationSDKClientException(-5450, e);
        }
    }

    /** Hears results and the server's error payloads until the app hands its own listener (submitRequest). */
    public static final Listener LOG = new Listener() {
        @Override
        public void onResult(Result result) {
            Log.w("ClientApi", "client result " + result.getCode(), result.getError());
        }

        @Override
        public void onPayload(Payload payload) {
            Log.w("ClientApi", "server error payload " + payload.getOptional());
        }
    };

    public static class NotificationClientBuilder {
        private String appId;
        private String authToken;
        private Context context;
        private Transport activityProvider;
        private String instanceName;
        private KeyValueStore dataStorage;
        private KeyValueStore keyStorage;

        public NotificationClientBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public NotificationClientBuilder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public NotificationClientBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public NotificationClientBuilder setActivityProvider(Transport activityProvider) {
            this.activityProvider = activityProvider;
            return this;
        }

        public NotificationClientBuilder setInstanceName(String instanceName) {
            this.instanceName = instanceName;
            return this;
        }

        public NotificationClientBuilder setDataStorage(KeyValueStore dataStorage) {
            this.dataStorage = dataStorage;
            return this;
        }

        public NotificationClientBuilder setKeyStorage(KeyValueStore keyStorage) {
            this.keyStorage = keyStorage;
            return this;
        }

        /**
         * The app id names the client (its user name); the application key (the device-binding salt) and the
         * customer id are the app's, the ones its users are activated with (R.string.orchestration_application_key,
         * the device's id); the auth token and the instance name are kept with the client. The device-data
         * collection is started, as every signing flow needs it.
         */
        public ClientApi build() {
            ClientApi client = new ClientApi();
            client.initialize(context);
            client.setUserName(appId);
            client.setApplicationKey(context.getString(R.string.orchestration_application_key));
            client.setCustomerId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            client.authToken = authToken;
            client.instanceName = instanceName;
            client.setListener(activityProvider);
            client.configure(null);
            client.submitRequest(LOG);
            client.dataStorage = dataStorage;
            client.keyStorage = keyStorage;
            try {
                client.start();
            } catch (OCDDCException e) {
                throw new IllegalStateException(e);
            }
            return client;
        }
    }
}
