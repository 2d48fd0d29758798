package app.bank;

import android.content.Context;

import com.embank.mobile.R;

import java.io.IOException;
import java.util.concurrent.Callable;

import network.HttpClientFactory;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import util.AppUtils;

/**
 * Posts a client command (the push registration) to the bank's server and returns the server's command in
 * answer, or null when it could not be sent or was refused.
 */
public class CommandTask implements Callable<String> {
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    private final String command;
    private final Context context;

    public CommandTask(String command, Context context) {
        this.command = command;
        this.context = context;
    }

    @Override
    public String call() {
        Request request = new Request.Builder().url(AppUtils.getServerUrl(context) + context.getString(R.string.push_registration_path))
                .post(RequestBody.create(command, TEXT)).build();
        try (Response response = HttpClientFactory.createClient().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
