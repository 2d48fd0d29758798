/*
 * Sends JSON bodies by HTTP POST to a server URL plus path through one OkHttpClient, and every
 * answer or failure goes asynchronously to the single Callback given at construction. verify posts
 * with no extra headers; verifyWithOam first copies each map entry into a request header, and both
 * then go through post.
 */
package network;

import android.content.Context;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Posts the app's JSON requests to the server; the answer goes to the given callback. */
public class MobileClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Callback callback;
    private final OkHttpClient client;

    /**
     * The context is not kept; the callback and client serve every request this instance sends.
     */
    public MobileClient(Context context, Callback callback, OkHttpClient client) {
        this.callback = callback;
        this.client = client;
    }

    public void verify(String serverUrl, String path, String jsonData) {
        post(new Request.Builder(), serverUrl, path, jsonData);
    }

    public void verifyWithOam(String serverUrl, String path, String jsonData, Map<String, String> oamParams) {
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> param : oamParams.entrySet()) {
            request.header(param.getKey(), param.getValue());
        }
        post(request, serverUrl, path, jsonData);
    }

    private void post(Request.Builder request, String serverUrl, String path, String jsonData) {
        request.url(serverUrl + path).post(RequestBody.create(jsonData, JSON));
        client.newCall(request.build()).enqueue(callback);
    }
}
