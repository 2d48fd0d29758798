/*
 * Handles a remote transaction validation request: it checks the command, passes it to the
 * RemoteTransactionValidator, then answers with a CheckSessionStatusRequest built from the
 * request's fields. The answer is serialized with a CommandEncoder and sent through the
 * validator's callback dispatcher, and serialization failures are reported through the same
 * dispatcher's fail. buildResponse reads the request from a field set by handle, so it depends on
 * handle having run first.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

public class RemoteTransactionValidationHandler implements CommandHandler {

	public RemoteTransactionValidationRequestOC requestOC;

	/**
	 * Taken from the context once, at construction; later changes to the context's dispatcher are
	 * not seen here.
	 */
	public final RemoteTransactionCallbackDispatcher channel;
	public final RemoteTransactionValidator context;

	public RemoteTransactionValidationHandler(RemoteTransactionValidator context) {
		// Both the context and its dispatcher are checked before the dispatcher is read into
		// channel.
		checkContext(context);
		channel = context.getCallbackDispatcher();
		this.context = context;
	}

	@Override
	public void handle(CommandMessage commandOC) {
		// A null or wrong-type command throws here, before any state changes, and the exception
		// propagates to the caller.
		checkRequest(commandOC);
		requestOC = (RemoteTransactionValidationRequestOC) commandOC;
		// The validator sees the request before the response is sent.
		context.handleRequest(requestOC);
		sendResponse();
	}

	public CommandEncoder createParser() {
		// A new encoder is created for every response.
		return new CommandEncoder();
	}

	public final CommandMessage buildResponse() {
		// The status request reuses request fields: the user identifier becomes the session id and
		// the domain becomes the session token.
		CheckSessionStatusRequest command = new CheckSessionStatusRequest();

		command.setSessionId(requestOC.getUserIdentifier());
		command.setSessionToken(requestOC.getDomain());
		command.setSignedData(requestOC.getSignedData());
		command.setRequestIdentifier(requestOC.getRequestIdentifier());
		command.setKey(requestOC.getKey());

		return command;
	}

	public final void checkContext(RemoteTransactionValidator context) {
		Preconditions.checkNotNull(context, tagFor(RemoteTransactionValidator.class));
		Preconditions.checkNotNull(context.getCallbackDispatcher(), tagFor(RemoteTransactionCallbackDispatcher.class));
	}

	public final void sendResponse() {
		CommandMessage responseCommand = buildResponse();
		// Only OrchestrationGenerationException is caught and passed to fail; other runtime
		// exceptions from building or sending propagate.
		try {
			CommandEncoder parser = createParser();
			String serialized = parser.serialize(responseCommand);
			channel.send(serialized);
		} catch (OrchestrationGenerationException e) {
			channel.fail(e);
		}
	}

	public final void checkRequest(CommandMessage commandOC) {
		Preconditions.checkNotNull(commandOC, getNullError());
		if (!(commandOC instanceof RemoteTransactionValidationRequestOC)) {
			// The message appends the expected class name to a fixed prefix.
			throw new IllegalArgumentException(getTypeError() + RemoteTransactionValidationRequestOC.class.getName());
		}
	}

	public final String tagFor(Class<?> type) {
		return tagWith(type.getName());
	}

	public final String tagWith(String name) {
		return name + getSuffix();
	}

	public static String getNullError() {
		byte[] decoded = new byte[37];
		int[] values = {
			56, 91, 76, 81, 78, 92, 93, 91, 74, 93, 82, 88, 87, 44,
			88, 86, 86, 74, 87, 77, 9, 86, 94, 92, 93, 9, 87, 88, 93, 9,
			75, 78, 9, 87, 94, 85, 85 };
		for (int i = 0; i < decoded.length; i++) {
			// Each value is offset, copied into a high byte that the byte cast drops, then offset
			// again modulo 256.
			int temp = (values[i] - 131);
			temp = ((temp & 0xFF) << 8) | (temp & 0xFF);
			decoded[i] = (byte) (temp & 0xFF);
			decoded[i] = (byte) ((decoded[i] & 0xFF) + 236 + 174);
		}
		return new String(decoded);
	}

	public static String getTypeError() {
		byte[] decoded = new byte[37];
		int[] values = {
			79, 113, 97, 101, 97, 110, 110, 107, 89, 107, 95, 100, 98, 54, 97, 94, 93, 80, 92,
			81, 12, 88, 95, 92, 92, 7, 72, 74, 4, 82, 72, 1, 84, 88, 78, 66, 252 };
		for (int i = 0; i < decoded.length; i++) {
			// Each byte is the table value plus its index, masked to one byte.
			int temp = (values[i] + i);
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}

	public static String getSuffix() {
		byte[] decoded = new byte[17];
		int[] values = {
			8, 154, 223, 158, 26, 76, 27, 154, 23, 67, 17, 23, 7, 211, 238, 209, 15
		};
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] ^ i);
			// Each value is XORed with its index, rotated left by two within the low byte, then
			// reduced by the index.
			temp = (temp << 2) | ((temp & 0xFF) >> 6);
			decoded[i] = (byte) (temp & 0xFF);
			decoded[i] = (byte) ((decoded[i] & 0xFF) - i);
		}
		return new String(decoded);
	}
}
