/*
 * Holder exposing a session locator and a remote transaction validation request through
 * RemoteTransactionValidationSource; both public fields are returned as stored, even when null.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;

public class RemoteTransactionRequestData implements 
		RemoteTransactionValidationSource {

	public ServiceLocator session;
	public RemoteTransactionValidationRequestOC request;

	@Override
	public ServiceLocator getSessionState() {
		return session;
	}

	@Override
	public RemoteTransactionValidationRequestOC getRequest() {
		return request;
	}

}
