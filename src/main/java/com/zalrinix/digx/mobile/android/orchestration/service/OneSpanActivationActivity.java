/*
 * Builds an in-app orchestration client when the screen is created and, once the start button is
 * pressed, activates the typed user id and password through it. The activity is both the
 * activation view and the result listener: each command the client hands to showMessage is posted
 * over HTTP, and a successful answer goes back into the client through sendCommand, so the
 * exchange loops between client and server until the client calls finish or reports an error.
 * Failures from the client, the server or the network only change the status text, and the screen
 * stays open.
 */
package com.zalrinix.digx.mobile.android.orchestration.service;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvevex.orchestration.client.cddc.CDDCParams;
import com.cyvevex.orchestration.client.flows.CryptoAppIndex;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.embank.mobile.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import activation.ActivationError;
import activation.ActivationKeyMaterial;
import activation.ActivationView;
import app.orchestration.OrchestrationClient;
import messaging.UserIdentity;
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
 * The activation screen (started by OCAPlugin): the user gives the user id and the activation password
 * the bank issued, the in-app client registers a PIN on its PIN pad and runs the activation exchange;
 * each command it shows here is posted to the bank's server and the answer handed back to the client.
 * Success closes the screen (ActivationView.finish is the activity's finish).
 */
public class OneSpanActivationActivity extends AppCompatActivity implements ActivationView, Listener {
    /**
     * Appended to the server URL from AppUtils for every post; the body of each answer goes back
     * to the client as its next command.
     */
    public static final String ACTIVATION_PATH = "/digx/v1/mobileClient/activation";

    private OrchestrationClient client;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        status = findViewById(R.id.activation_status);
        client = new OrchestrationClient();
        client.initialize(this);
        client.setApplicationKey(getString(R.string.orchestration_application_key));
        client.setCustomerId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // The listener hands out a weak reference to this activity, so the client can reach the
        // screen without keeping it alive.
        client.setListener(() -> new WeakReference<>(this));
        client.configure(new CDDCParams());
        client.setResultListener(this);
        // If start throws, onCreate returns before the button gets its listener, so the error
        // stays shown and activation cannot begin on this screen.
        try {
            client.start();
        } catch (OCDDCException e) {
            status.setText(R.string.error_msg);
            return;
        }
        // The user id is trimmed, but the password is passed exactly as typed.
        findViewById(R.id.activation_start).setOnClickListener(v -> activate(
                ((EditText) findViewById(R.id.activation_user)).getText().toString().trim(),
                ((EditText) findViewById(R.id.activation_password)).getText().toString()));
    }

    private void activate(String userId, String password) {
        status.setText(R.string.activation_running);
        UserIdentity identity = new UserIdentity(userId, getString(R.string.orchestration_domain));
        // finish is the success action, and this activity is the view that receives the client's
        // commands and errors.
        client.startActivation(new ActivationKeyMaterial(identity, password, CryptoAppIndex.FIRST, this::finish, this));
    }

    /** Posts the client's command to the bank's server and gives its answer back to the client. */
    @Override
    public void showMessage(String command) {
        Request request = new Request.Builder().url(AppUtils.getServerUrl(this) + ACTIVATION_PATH)
                .post(RequestBody.create(command, MediaType.get("text/plain"))).build();
        HttpClientFactory.createClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String answer = response.body().string();
                // A non-success status shows its HTTP code, so a 500 reply reads as
                // activation_failed with 500; a network failure shows only the host error, with no
                // code.
                if (response.isSuccessful()) {
                    client.sendCommand(answer.trim());
                } else {
                    runOnUiThread(() -> failed(response.code()));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> status.setText(R.string.host_error_msg));
            }
        });
    }

    /**
     * Client errors, client results and server payloads all end in the status text; only a payload
     * shows no code.
     */
    @Override
    public void showError(ActivationError error) {
        failed(error.exception.getErrorCode());
    }

    @Override
    public void onResult(Result result) {
        failed(result.getCode());
    }

    @Override
    public void onPayload(Payload payload) {
        status.setText(R.string.error_msg);
    }

    private void failed(int code) {
        status.setText(getString(R.string.activation_failed, code));
    }
}
