/*
 * Runs a remote authentication or transaction validation from a push payload carried in the intent
 * extra EXTRA_PAYLOAD. onCreate builds a client, registers this activity as its listener, as both
 * flow callbacks and as its result listener, then starts it and feeds it the payload. From there
 * the exchange alternates: commands from onSessionReady or onTransactionCreated go through send to
 * the server, and each non-empty successful answer goes back with sendCommand, while onChallenge
 * asks the user and passes the choice to the handler. Every outcome ends as text in the single
 * status view.
 */
package com.zalrinix.digx.mobile.android.orchestration.service;

import android.app.AlertDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyvevex.orchestration.client.cddc.CDDCParams;
import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;
import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;
import com.embank.mobile.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import app.orchestration.OrchestrationClient;
import network.HttpClientFactory;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import orchestration.support.Listener;
import orchestration.support.Payload;
import orchestration.support.Result;
import util.AppUtils;

/**
 * Opened by the push service with a server command (the notification payload): hands it to the in-app
 * client, sends the commands the client answers with to the bank's server and gives the server's answers
 * back to the client, asks the user to accept or refuse what the server shows, and shows the result.
 */
public class RemoteActivity extends FragmentActivity
        implements RemoteAuthenticationCallback, RemoteTransactionCallback, Listener, Callback {

    /**
     * NotificationClient starts this screen with the payload under this key, so both sides depend
     * on this one constant.
     */
    public static final String EXTRA_PAYLOAD = "com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD";
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    public OrchestrationClient client;
    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status view is the whole layout; show replaces its text for every outcome.
        status = new TextView(this);
        status.setText(R.string.dialog_progress_remote_auth);
        setContentView(status);
        client = newClient();
        client.setListener(() -> new WeakReference<>(this));
        client.setRemoteAuthenticationCallback(this);
        client.setRemoteTransactionCallback(this);
        client.setResultListener(this);
        // Start and the first sendCommand share one try, so an exception from either one shows the
        // notification error.
        try {
            client.start();
            client.sendCommand(getIntent().getStringExtra(EXTRA_PAYLOAD));
        } catch (Exception e) {
            show(getString(R.string.dialog_error_content_notification));
        }
    }

    /** The in-app client with the settings the activation screen gives it. */
    private OrchestrationClient newClient() {
        // Only the shared settings are set here; onCreate adds the listener and both flow
        // callbacks before start and the first command.
        OrchestrationClient client = new OrchestrationClient();
        client.initialize(this);
        client.setApplicationKey(getString(R.string.orchestration_application_key));
        client.setCustomerId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        client.configure(new CDDCParams());
        return client;
    }

    /** The command goes to the server; its answer, a command too, goes back to the client. */
    public void send(String command) {
        // Posted to the server URL plus R.string.orchestration_path, a different path from the
        // activation screen's.
        Request request = new Request.Builder().url(AppUtils.getServerUrl(this) + getString(R.string.orchestration_path))
                .post(RequestBody.create(command, TEXT)).build();
        // The activity is itself the OkHttp callback, so every send ends in onResponse or
        // onFailure.
        HttpClientFactory.createClient().newCall(request).enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String answer = response.body().string();
        // An empty body counts as a failure even under a success status; the body becomes the
        // IOException message, which onFailure ignores, so every failed reply shows the same
        // sending error.
        if (response.isSuccessful() && !answer.isEmpty()) {
            client.sendCommand(answer);
        } else {
            onFailure(call, new IOException(answer));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Posted to the UI thread because OkHttp calls back on a worker thread.
        runOnUiThread(() -> show(getString(R.string.dialog_error_content_sending)));
    }

    public void show(String text) {
        status.setText(text);
    }

    /**
     * The dialog cannot be cancelled, so it closes only through accept or refuse, and the
     * handler's matching action runs.
     */
    private void ask(String message, Runnable accept, Runnable refuse) {
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.remote_accept, (dialog, which) -> accept.run())
                .setNegativeButton(R.string.remote_refuse, (dialog, which) -> refuse.run())
                .show();
    }

    /**
     * The first command of either flow is sent like any later one, and the server's answer
     * continues the flow.
     */
    @Override
    public void onSessionReady(String command) {
        send(command);
    }

    @Override
    public void onTransactionCreated(String command) {
        send(command);
    }

    /**
     * Authentication and transaction challenges share the same dialog; only the handler type
     * differs.
     */
    @Override
    public void onChallenge(String message, RemoteAuthenticationCallback.ConfirmationHandler handler) {
        ask(message, handler::accept, handler::refuse);
    }

    @Override
    public void onChallenge(String message, RemoteTransactionCallback.ConfirmationHandler handler) {
        ask(message, handler::accept, handler::refuse);
    }

    @Override
    public void onSuccess(RemoteAuthenticationCallback.SuccessSessionState state) {
        // Accepted shows remote_accepted; any other state shows remote_refused.
        show(getString(state == SuccessSessionState.Accepted ? R.string.remote_accepted : R.string.remote_refused));
    }

    @Override
    public void onSuccess(RemoteTransactionCallback.SuccessTransactionState state) {
        show(getString(state == SuccessTransactionState.Accepted ? R.string.remote_accepted : R.string.remote_refused));
    }

    @Override
    public void onSessionOutdated(RemoteAuthenticationCallback.SessionOutdatedReason reason) {
        // The enum name of the reason fills the placeholder in the string.
        show(getString(R.string.remote_outdated, reason.name()));
    }

    @Override
    public void onSessionOutdated(RemoteTransactionCallback.SessionOutdatedReason reason) {
        show(getString(R.string.remote_outdated, reason.name()));
    }

    @Override
    public void onCancelled() {
        show(getString(R.string.remote_cancelled));
    }

    @Override
    public void onError(Result error) {
        // Flow errors go through onResult, so they show their result code just as client results
        // do.
        onResult(error);
    }

    @Override
    public void onResult(Result result) {
        show(getString(R.string.remote_failed, result.getCode()));
    }

    @Override
    public void onPayload(Payload payload) {
        // Server error payloads show only the generic error.
        show(getString(R.string.error_msg));
    }
}
