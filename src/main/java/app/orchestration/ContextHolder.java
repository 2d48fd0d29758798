/*
 * Exposes an Android Context, server URL and device identifier to callers.
 */
package app.orchestration;

import android.content.Context;

public interface ContextHolder extends BaseProvider {
    Context getContext();

    String getServerUrl();

    String getDeviceId();
}
