/*
 * Exposes an Android Context and a server URL to code that needs them.
 */
package app.orchestration;

import android.content.Context;

public interface ContextProvider extends BaseProvider {
    Context getContext();

    String getServerUrl();
}
