/*
 * Pairs a user's remote authentication choice with a CallbackDispatcher, which getResponseHandler
 * returns as the response handler.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;

public interface ChoiceResponse {

    RemoteAuthenticationResponseOC.UserChoice getUserChoice();

    CallbackDispatcher getResponseHandler();
}
