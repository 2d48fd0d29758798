package client;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.client.internal.digipass.DigipassAuthCipher;
import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.embank.mobile.R;
import com.zalrinix.digx.mobile.android.FczMainActivity;
import com.zalrinix.digx.mobile.android.orchestration.service.RemoteActivity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.bank.DialogUtils;
import app.orchestration.CommandMessage;
import app.orchestration.KeyValueStore;
import app.orchestration.MainThreadExecutor;
import app.orchestration.UserRegistry;
import app.orchestration.OrchestrationClient;
import app.orchestration.OrchestrationParserFactory;
import app.orchestration.ServiceFactory;
import lombok.SneakyThrows;
import orchestration.support.Listener;
import orchestration.support.Payload;
import orchestration.support.Result;
import push.NotificationRequest;
import transport.ActivityProvider;

/**
 * The app's notification client: the in-app OrchestrationClient, set up by its builder, with the calls the app
 * makes for push (the registry of activated users, registration, server commands and push payloads).
 */
public class NotificationClient extends OrchestrationClient {
    public String authToken;
    public String instanceName;
    public KeyValueStore dataStorage;
    public KeyValueStore keyStorage;
    public ActivityProvider activityProvider;
    /** The registrations asked for, the first one under way: the client holds one request and reads its answer with it. */
    public final Queue<NotificationRequest> registrations = new ConcurrentLinkedQueue<>();

    /** The users activated on this device. */
    public UserRegistry getRegistry() {
        return ServiceFactory.createService(core);
    }

    /** Runs the notification registration flow for the request's user and notification id, once those before it have ended. */
    public void register(NotificationRequest request) {
        registrations.add(request);
        if (registrations.peek() == request) {
            handleRegistration(request);
        }
    }

    /** The registration under way could not be sent: the next one runs. */
    public void registrationFailed() {
        registrationEnded(registrations.peek());
    }

    /** On the main thread: the given registration, if still under way, has ended and the next one runs. */
    private void registrationEnded(NotificationRequest ended) {
        new MainThreadExecutor().post(() -> {
            if (ended != null && registrations.peek() == ended) {
                registrations.poll();
                NotificationRequest next = registrations.peek();
                if (next != null) {
                    handleRegistration(next);
                }
            }
        });
    }

    /**
     * Hands a push payload or a server command to the client, which then ends the registration under way (this is
     * its answer). A remote authentication or transaction request goes to its screen (RemoteActivity) and the app's
     * progress dialog goes; an empty payload, or one the client cannot read, is a NotificationSDKClientException.
     */
    @SneakyThrows
    public void processNotification(String payload) {
        NotificationRequest answered = registrations.peek();
        CommandMessage command;
        try {
            command = OrchestrationParserFactory.create(new DigipassAuthCipher(core)).parse(payload);
        } catch (Exception e) {
            registrationEnded(answered);
            throw new NotificationSDKClientException(payload == null || payload.isEmpty() ? -5450 : -8001, e);
        }
        OrchestrationCommandType type = command.getCommandType();
        if (type == OrchestrationCommandType.REMOTE_AUTHENTICATION_REQUEST
                || type == OrchestrationCommandType.REMOTE_TRANSACTION_VALIDATION_REQUEST) {
            FczMainActivity main = (FczMainActivity) activityProvider.getActivityReference().get();
            main.startActivity(new Intent(main, RemoteActivity.class).putExtra(RemoteActivity.EXTRA_PAYLOAD, payload));
            DialogUtils.dismissDialog(main.progressDialog);
            return;
        }
        sendCommand(payload);
        dispatcher.post(() -> registrationEnded(answered));
    }

    /** Hears results and the server's error payloads until the app hands its own listener (setResultListener). */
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
        private ActivityProvider activityProvider;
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

        public NotificationClientBuilder setActivityProvider(ActivityProvider activityProvider) {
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
        public NotificationClient build() {
            NotificationClient client = new NotificationClient();
            client.initialize(context);
            client.setUserName(appId);
            client.setApplicationKey(context.getString(R.string.orchestration_application_key));
            client.setCustomerId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            client.authToken = authToken;
            client.instanceName = instanceName;
            client.activityProvider = activityProvider;
            client.setListener(activityProvider);
            client.configure(null);
            client.setResultListener(LOG);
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
