package app.orchestration;

import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;

/**
 * Provides the callback used by the remote authentication flow.
 */
public interface RemoteAuthenticationSession extends BaseProvider {
    /**
     * The callback the remote authentication flow reports its outcome through.
     */
    RemoteAuthenticationCallback remoteAuthenticationCallback();
}
