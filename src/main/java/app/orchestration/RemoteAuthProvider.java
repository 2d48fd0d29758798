package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;

/**
 * `RemoteAuthProvider` provides a remote authentication request and its session.
 */
public interface RemoteAuthProvider {

    /**
     * Get the related remote authentication request.
     *
     * @return The related remote authentication request.
     */
    public RemoteAuthenticationRequestOC getRemoteRequest();

    /**
     * Get the related session.
     *
     * @return The related session.
     */
    public ServiceLocator getSession();
}
