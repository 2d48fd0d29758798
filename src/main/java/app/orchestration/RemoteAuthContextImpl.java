/*
 * Plain holder that exposes a ServiceLocator and a remote authentication request through
 * RemoteAuthProvider; both are public fields and are returned as null until assigned.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;

public class RemoteAuthContextImpl implements RemoteAuthProvider {
    public ServiceLocator session;
    public RemoteAuthenticationRequestOC request;

    @Override
    public ServiceLocator getSession() {
        return session;
    }

    @Override
    public RemoteAuthenticationRequestOC getRemoteRequest() {
        return request;
    }
}
