/*
 * Defines a party that exposes its response dispatcher and sends remote authentication requests.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;

public interface RemoteAuthenticationListener
{





	public abstract CallbackDispatcher getResponseHandler();

	public abstract void sendRemoteAuthRequest(RemoteAuthenticationRequestOC request);
   






}
