/*
 * Exposes a validation result: the dispatcher for remote-transaction callbacks and the user choice
 * expressed as the response's UserChoice type.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;

public interface RemoteTransactionValidationOutput {
  RemoteTransactionCallbackDispatcher getCallbackDispatcher();

  RemoteTransactionValidationResponseOC.UserChoice getUserChoice();
}
