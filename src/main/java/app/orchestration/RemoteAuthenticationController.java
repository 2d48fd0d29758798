/*
 * Declares access to a service locator, a callback dispatcher, a dispatcher and the incoming
 * remote authentication request, plus a setter for the user's response choice.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;

public interface RemoteAuthenticationController
{

    public ServiceLocator getSession();

    public CallbackDispatcher getResponseHandler();

    public RemoteAuthenticationRequestOC getRequest();

    public void setUserChoice(RemoteAuthenticationResponseOC.UserChoice userChoice);

    public DispatcherFactory.Dispatcher getHandler();
}
