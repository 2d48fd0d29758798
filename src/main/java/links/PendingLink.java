package links;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A link for the web app, as the JSON its subscriber gets:
 * {@code {"event": ..., "data": {"url", "scheme", "host", "path", "params": {...}, "hash"}}}.
 */
public class PendingLink extends JSONObject {

    public PendingLink(HostConfig config, Uri uri) {
        try {
            JSONObject params = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            put("event", config.getEvent());
            put("data", new JSONObject()
                    .put("url", uri.toString())
                    .put("scheme", uri.getScheme())
                    .put("host", uri.getHost())
                    .put("path", uri.getPath())
                    .put("params", params)
                    .put("hash", uri.getFragment()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getEventKey() {
        return optString("event");
    }
}
