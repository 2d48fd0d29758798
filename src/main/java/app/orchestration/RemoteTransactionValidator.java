/*
 * Pairs a callback-dispatcher accessor with a handler for remote transaction validation requests.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;

public interface RemoteTransactionValidator {

    RemoteTransactionCallbackDispatcher getCallbackDispatcher();

    void handleRequest(RemoteTransactionValidationRequestOC request);

}
