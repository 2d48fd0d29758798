/*
 * Holds the state of one remote authentication exchange: the ServiceLocator given at construction,
 * a dispatcher and a callback channel set later through setters, the last request passed to
 * sendRemoteAuthRequest, and the user's choice. It implements three interfaces over these same
 * fields, so a value stored through one role is read back through another; for example, a request
 * stored by sendRemoteAuthRequest is what getRequest returns. Each getter returns null until its
 * matching setter or send call has run.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;

public class RemoteAuthContext implements RemoteAuthenticationController, RemoteAuthenticationListener, ChoiceResponse {
    public ServiceLocator session;
    public CallbackDispatcher channel;
    public DispatcherFactory.Dispatcher handler;
    public RemoteAuthenticationResponseOC.UserChoice userChoice;
    public RemoteAuthenticationRequestOC request;

    public RemoteAuthContext(ServiceLocator session) {
        this.session = session;
    }

    @Override
    public ServiceLocator getSession() {
        return this.session;
    }

    @Override
    public CallbackDispatcher getResponseHandler() {
        return this.channel;
    }

    @Override
    public RemoteAuthenticationResponseOC.UserChoice getUserChoice() {
        return this.userChoice;
    }

    @Override
    public RemoteAuthenticationRequestOC getRequest() {
        return this.request;
    }

    @Override
    public void setUserChoice(RemoteAuthenticationResponseOC.UserChoice userChoice) {
        this.userChoice = userChoice;
    }

    @Override
    public DispatcherFactory.Dispatcher getHandler() {
        return this.handler;
    }

    @Override
    public void sendRemoteAuthRequest(RemoteAuthenticationRequestOC request) {
        // Only stores the request; a later call replaces the earlier one.
        this.request = request;
    }

    public void setHandler(DispatcherFactory.Dispatcher handler) {
        this.handler = handler;
    }

    public void setChannel(CallbackDispatcher channel) {
        this.channel = channel;
    }
}
