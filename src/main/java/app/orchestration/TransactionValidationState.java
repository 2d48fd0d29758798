/*
 * Holds the state of one remote transaction validation and serves it through three interfaces.
 * Only the service locator is set in the constructor. The request arrives through handleRequest,
 * the user choice through onUserChoice, and the dispatcher and callback through their setters.
 * Each getter returns the last stored value, which is null until the matching call has run, and a
 * second call replaces the first.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;

public class TransactionValidationState implements
        RemoteTransactionContext,
        RemoteTransactionValidator,
        RemoteTransactionValidationOutput {

    public ServiceLocator context;
    /**
     * Returned by getCallbackDispatcher; null until setSession runs.
     */
    public RemoteTransactionCallbackDispatcher session;
    public DispatcherFactory.Dispatcher callback;
    public RemoteTransactionValidationRequestOC request;
    /**
     * Overwritten by each onUserChoice call.
     */
    public RemoteTransactionValidationResponseOC.UserChoice userChoice;

    public TransactionValidationState(ServiceLocator context) {
        this.context = context;
    }

    @Override
    public ServiceLocator getServiceLocator() {
        return context;
    }

    @Override
    public RemoteTransactionCallbackDispatcher getCallbackDispatcher() {
        return session;
    }

    @Override
    public RemoteTransactionValidationResponseOC.UserChoice getUserChoice() {
        return userChoice;
    }

    @Override
    public void onUserChoice(RemoteTransactionValidationResponseOC.UserChoice choice) {
        this.userChoice = choice;
    }

    @Override
    public RemoteTransactionValidationRequestOC getRequest() {
        return request;
    }

    @Override
    public DispatcherFactory.Dispatcher getCallback() {
        return callback;
    }

    @Override
    public void handleRequest(RemoteTransactionValidationRequestOC request) {
        this.request = request;
    }

    public void setCallback(DispatcherFactory.Dispatcher callback) {
        this.callback = callback;
    }

    public void setSession(RemoteTransactionCallbackDispatcher session) {
        this.session = session;
    }
}
