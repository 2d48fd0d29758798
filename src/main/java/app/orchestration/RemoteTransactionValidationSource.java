/*
 * Supplies the remote transaction validation request together with a ServiceLocator returned as
 * its session state.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;

public interface RemoteTransactionValidationSource {
  RemoteTransactionValidationRequestOC getRequest();
  ServiceLocator getSessionState();
}
