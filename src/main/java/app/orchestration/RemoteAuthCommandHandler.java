/*
 * Processes one command message and may fail with an OCDDCException.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

public interface RemoteAuthCommandHandler {
	void process(CommandMessage cmd) throws OCDDCException;
}
