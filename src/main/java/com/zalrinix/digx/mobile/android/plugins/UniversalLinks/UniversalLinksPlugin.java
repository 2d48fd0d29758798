package com.zalrinix.digx.mobile.android.plugins.UniversalLinks;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

import config.ConfigReader;
import deeplink.DeepLinkUtil;
import links.HostConfig;
import links.PendingLink;

/**
 * <p>
 *          The {@link CordovaPlugin} implementation of the Universal links plugin for Cordova.
 *     </p>
 */
public class UniversalLinksPlugin extends CordovaPlugin {

    /**
     * <p>
     *         Executes code on a native layer in response to an invocation made using <b>JavaScript</b> code.
     *     </p>
     */
    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callback) {
        boolean completionStatus = false;
        // Only these two actions return true. Any other action returns false, which Cordova
        // reports as an invalid action.
        if (JS_SUBSCRIBE_FOR_EVENT.equals(action)) {
            subscribe(args, callback);
            completionStatus = true;
        } else if (JS_UNSUBSCRIBE_FROM_EVENT.equals(action)) {
            unsubscribe(args);
            completionStatus = true;
        }
        return completionStatus;
    }

    /**
     * <p>
     *         Initializes the plugin by reading the configured hosts and setting up the callbacks map, and
     *         handles the intent to verify whether an app is launched in response to a universal link.
     *     </p>
     * 
     * @param cordova
     *            The CordovaInterface object that manages the container Activity.
     * @param webView
     *            The CordovaWebView object representing the instance of the WebView.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        final ConfigReader config = new ConfigReader(cordova.getActivity());
        this.links = config.getHosts();
        // The map is created only when it is null, so subscriptions that already exist are kept.
        if (this.callbacks == null) {
            this.callbacks = new HashMap<String, CallbackContext>();
        }
        // Checks the launch intent so that a link that started the app is handled.
        this.handleIntent(cordova.getActivity().getIntent());
    }

    /**
     * <p>
     *         Called when this activity is launched with an intent different from the one that launched the activity
     *         initially.
     *     </p>
     */
    @Override
    public void onNewIntent(final Intent intent) {
        this.handleIntent(intent);
    }

    /**
     * <p>
     *         This method is invoked when the app launches and also when the onNewIntent method is invoked.
     *         This retrieves the Uri from the DeepLinkUtil and handles the retrieved Uri by invoking the
     *         findHostConfig method.
     *     </p>
     * 
     * @param intent
     *            The Intent object passed to the activity.
     */
    public final void handleIntent(final Intent intent) {
        // The intent is only checked for null. The link itself is read from DeepLinkUtil.deepLinkUri.
        if (intent == null) {
            return;
        }
        if (this.links == null || this.links.size() == 0) {
            return;
        }
        final Uri uri = DeepLinkUtil.deepLinkUri;
        if (uri == null) {
            return;
        }
        final HostConfig config = this.findHostConfig(uri);
        if (config == null) {
            // An unsupported host returns before DeepLinkUtil.deepLinkUri is cleared, so the same uri is
            // checked again on the next intent.
            return;
        }
        this.pendingLink = new PendingLink(config, uri);
        // If nobody has subscribed yet, the link stays in pendingLink until subscribe flushes it.
        this.flushPendingLink();
        // Cleared only after a host match, so a handled link is not delivered twice.
        DeepLinkUtil.deepLinkUri = null;
    }

    /**
     * <p>
     *         Finds the HostConfig instance whose host matches the host of the passed in uri, either exactly
     *         or as a wildcard suffix.
     *     </p>
     * 
     * @param uri
     *            The Uri value that has to be compared against the various HostConfig instances available.
     */
    public final HostConfig findHostConfig(final Uri uri) {
        HostConfig matchedHost = null;
        // Only the incoming host is lowercased. Configured hosts are compared as they are, so they
        // must be lowercase to match.
        final String host = uri.getHost().toLowerCase();
        // Entries are checked in list order and the first exact or wildcard match wins.
        for (final HostConfig link : this.links) {
            if (link.getHost().equals(host)) {
                matchedHost = link;
                break;
            }
            // For "*.example.com", substring(1) gives ".example.com". This matches "a.example.com"
            // but not "example.com" itself.
            if (!link.getHost().startsWith("*.") || !host.endsWith(link.getHost().substring(1))) {
                continue;
            }
            matchedHost = link;
            break;
        }
        return matchedHost;
    }

    /**
     * <p>
     *         This method flushes the pending link, if any, to the callback subscribed for its event.
     *     </p>
     */
    public final void flushPendingLink() {
        // With no subscribers or no pending link there is nothing to deliver. The pending link is
        // kept for a later subscribe.
        if (this.callbacks.size() == 0 || this.pendingLink == null) {
            return;
        }
        final String eventKey = this.pendingLink.getEventKey();
        for (final Map.Entry<String, CallbackContext> callback : this.callbacks.entrySet()) {
            // Map keys are unique, so at most one callback receives the link before it is cleared.
            if (callback.getKey().equals(eventKey)) {
                this.sendLinkResult(this.pendingLink, callback.getValue());
                this.pendingLink = null;
            }
        }
    }

    /**
     * <p>
     *         This method sends the matching links found to the caller.
     *     </p>
     * 
     * @param link
     *            The PendingLink instance to be processed by the JavaScript implementation of the plugin.
     * @param callback
     *            The CallbackContext object that wraps the invocation mapped to the inbound link.
     */
    public final void sendLinkResult(final PendingLink link, final CallbackContext callback) {
        final PluginResult result = new PluginResult(PluginResult.Status.OK, link);
        // Keeping the callback lets the same JavaScript subscriber receive later links.
        result.setKeepCallback(true);
        callback.sendPluginResult(result);
    }

    /**
     * <p>
     *         Maps the inbound link to a CallbackContext object.
     *     </p>
     * 
     * @param args
     *            The CordovaArgs object containing the arguments of the invocation.
     * @param callback
     *            The CallbackContext object that wraps the invocation mapped to the inbound link.
     */
    public final void subscribe(final CordovaArgs args, final CallbackContext callback) {
        final String eventKey = this.getKeyArg(args);
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }
        // Subscribing again with the same key replaces the earlier callback.
        this.callbacks.put(eventKey, callback);
        // Delivers a link that arrived before this subscriber registered.
        this.flushPendingLink();
    }

    /**
     * <p>
     *         This method removes the link from the mapping of all the inbound links.
     *     </p>
     * 
     * @param args
     *            The CordovaArgs object containing the arguments of the invocation.
     */
    public final void unsubscribe(final CordovaArgs args) {
        // A null or empty key is ignored, just as in subscribe.
        if (this.callbacks.size() == 0) {
            return;
        }
        final String eventKey = this.getKeyArg(args);
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }
        this.callbacks.remove(eventKey);
    }

    /**
     * <p>
     *         Extracts the key from the CordovaArgs object.
     *     </p>
     * 
     * @param args
     *            The CordovaArgs object containing the arguments of the invocation.
     */
    public final String getKeyArg(final CordovaArgs args) {
        // Returns null when the first argument is missing or unreadable. Callers treat that as a
        // no-op.
        String key = null;
        try {
            key = args.getString(0);
        }
        catch (JSONException ex) {}
        return key;
    }

    public List<HostConfig> links;

    public Map<String, CallbackContext> callbacks;

    private static final String JS_SUBSCRIBE_FOR_EVENT = "jsSubscribeForEvent";

    private static final String JS_UNSUBSCRIBE_FROM_EVENT = "jsUnsubscribeFromEvent";

    public PendingLink pendingLink;
}
