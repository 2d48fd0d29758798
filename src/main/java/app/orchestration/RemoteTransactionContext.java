/*
 * Gives remote transaction validation access to the service locator, both dispatchers and the
 * pending request, and accepts the user's choice as the answer to that request.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;

public interface RemoteTransactionContext
{


    ServiceLocator getServiceLocator();

	RemoteTransactionCallbackDispatcher getCallbackDispatcher();


	void onUserChoice(RemoteTransactionValidationResponseOC.UserChoice userChoice);


	RemoteTransactionValidationRequestOC getRequest();


	DispatcherFactory.Dispatcher getCallback();


}
