package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;

public interface RemoteAuthenticationController
{

    public ServiceLocator getLocator();

    public CallbackDispatcher getCallbackDispatcher();

    public RemoteAuthenticationRequestOC getRequest();

    /**
     * This is the only method here that takes input; the others return collaborators.
     */
    public void sendResponse(RemoteAuthenticationResponseOC.UserChoice userChoice);

    public DispatcherFactory.Dispatcher getDispatcher();
}
