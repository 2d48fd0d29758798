// Stand-in for androidx.webkit's WebViewAssetLoader (an AAR not served here), as Cordova's framework calls it:
// requests to the configured domain (https, or http when allowed) go to the path handler whose prefix matches.
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests are routed by scheme, authority and path prefix, trying each matching handler in order
 * until one answers.
 */
public final class WebViewAssetLoader {

    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    private final String domain;
    private final boolean httpAllowed;
    private final List<String> prefixes;
    private final List<PathHandler> handlers;

    WebViewAssetLoader(String domain, boolean httpAllowed, List<String> prefixes, List<PathHandler> handlers) {
        this.domain = domain;
        this.httpAllowed = httpAllowed;
        this.prefixes = prefixes;
        this.handlers = handlers;
    }

    public WebResourceResponse shouldInterceptRequest(Uri url) {
        String scheme = url.getScheme();
        boolean schemeOk = "https".equals(scheme) || (httpAllowed && "http".equals(scheme));
        if (!schemeOk || !domain.equals(url.getAuthority())) {
            return null;
        }
        String path = url.getPath() == null ? "/" : url.getPath();
        for (int i = 0; i < prefixes.size(); i++) {
            if (path.startsWith(prefixes.get(i))) {
                WebResourceResponse response = handlers.get(i).handle(path.substring(prefixes.get(i).length()));
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }

    public static final class Builder {
        private String domain = "appassets.androidplatform.net";
        private boolean httpAllowed;
        private final List<String> prefixes = new ArrayList<>();
        private final List<PathHandler> handlers = new ArrayList<>();

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setHttpAllowed(boolean httpAllowed) {
            this.httpAllowed = httpAllowed;
            return this;
        }

        /**
         * No check is made on the prefix, unlike androidx, which throws IllegalArgumentException
         * unless it starts and ends with a slash.
         */
        public Builder addPathHandler(String path, PathHandler handler) {
            prefixes.add(path);
            handlers.add(handler);
            return this;
        }

        public WebViewAssetLoader build() {
            return new WebViewAssetLoader(domain, httpAllowed, prefixes, handlers);
        }
    }
}
