/*
 * Gets the remote authentication callback from a service locator. The entry registered under this
 * class's name is cast to RemoteAuthenticationSession, so an entry of another type throws
 * ClassCastException.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;

public class RemoteAuthLookup {
    
    // Looks up the remote authentication callback
    public static RemoteAuthenticationCallback resolveCallback(ServiceLocator serviceLocator) {
        RemoteAuthenticationSession remoteAuthenticationSession = 
                (RemoteAuthenticationSession) serviceLocator.lookup(
                        RemoteAuthLookup.class.getName());
        return remoteAuthenticationSession.remoteAuthenticationCallback();
    }
}
