package org.apache.cordova.engine;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page's side of Cordova's bridge, as cordova.js uses it: opens the bridge (gap_init, messages kept
 * for polling) and reads what reaches the page (gap_poll). In this package for the engine's bridge field.
 */
public final class PageBridge {
    private static final String ORIGIN = "https://localhost/";
    private final CordovaBridge bridge;
    private final String secret;

    public PageBridge(CordovaWebView appView) {
        bridge = ((SystemWebViewEngine) appView.getEngine()).bridge;
        secret = bridge.promptOnJsPrompt(ORIGIN, "", "gap_init:0");
    }

    /** The messages waiting for the page, each as "S|F, keep 1|0, status, callback id, payload". */
    public List<String> poll() {
        String packed = bridge.promptOnJsPrompt(ORIGIN, "0", "gap_poll:" + secret);
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < packed.length() && packed.charAt(i) != '*'; ) {
            int space = packed.indexOf(' ', i);
            int end = space + 1 + Integer.parseInt(packed.substring(i, space));
            messages.add(packed.substring(space + 1, end));
            i = end;
        }
        return messages;
    }
}
