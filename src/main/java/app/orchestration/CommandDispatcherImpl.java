/*
 * Routes incoming orchestration commands to per-type handlers for remote transaction validation.
 * The constructor wires one TransactionValidationState to a RemoteTransactionCallbackDispatcher
 * built with a MainThreadExecutor and to a dispatcher from DispatcherFactory. handle chooses a
 * handler by the command's runtime type and builds a fresh handler around that shared state for
 * each command. Any exception, including a null or unsupported command, goes to the callback
 * dispatcher's fail instead of reaching the caller.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;

public class CommandDispatcherImpl implements CommandRouter.ResponseHandler {

	/**
	 * Receives every failure caught in handle; it is also given to processor as its session.
	 */
	public final RemoteTransactionCallbackDispatcher channel;
	/**
	 * One state object shared by every handler this dispatcher creates, so state left by one
	 * command is visible to the next.
	 */
	public final TransactionValidationState processor;
	public MainThreadExecutor executor;
	public DispatcherFactory.Dispatcher dispatcher;

	public CommandDispatcherImpl(ServiceLocator serviceLocator) {
		// Checked before any wiring, so a null locator fails here and not inside the dispatcher or
		// state constructors.
		Preconditions.checkNotNull(serviceLocator, getLocatorNullError());
		this.executor = new MainThreadExecutor();
		dispatcher = DispatcherFactory.create();
		this.channel = new RemoteTransactionCallbackDispatcher(executor, serviceLocator);
		this.processor = new TransactionValidationState(serviceLocator);
		// Session and callback are set before the handleRequest call below, so that call already
		// has both in place.
		this.processor.setSession(channel);
		this.processor.setCallback(dispatcher);
		// Hands processor an empty, newly built request during construction, before any real
		// command arrives.
		this.processor.handleRequest(new RemoteTransactionValidationRequestOC());
	}

	@Override
	public void handle(CommandMessage commandOC) {
		// Any exception in this block, from the null check, the type dispatch or a handler, is
		// sent to channel.fail rather than thrown to the caller.
		try {
			Preconditions.requireNotNull(commandOC, getCommandNullError());
			if (commandOC instanceof RemoteTransactionValidationRequestOC) {
				handleRemoteTransaction((RemoteTransactionValidationRequestOC) commandOC);
			} else if (commandOC instanceof CheckSessionStatusResponseOC) {
				handleSessionStatus((CheckSessionStatusResponseOC) commandOC);
			} else if (commandOC instanceof BasicResponseCommand) {
				handleOther((BasicResponseCommand) commandOC);
			} else {
				// Commands of any other type end here and reach channel.fail through the catch
				// below.
				throw new RuntimeException(getUnsupportedError());
			}
		} catch (Exception exc) {
			channel.fail(exc);
		}
	}

	public void forward(CommandHandler handler, CommandMessage commandOC) {
		handler.handle(commandOC);
	}

	public final void handleOther(BasicResponseCommand commandOC) {
		forward(newValidationHandler(), commandOC);
	}

	public final void handleSessionStatus(CheckSessionStatusResponseOC commandOC) {
		forward(newSessionStatusHandler(), commandOC);
	}

	public final void handleRemoteTransaction(RemoteTransactionValidationRequestOC commandOC) {
		forward(newValidationRequestHandler(), commandOC);
	}

	/**
	 * Each factory method returns a new handler bound to the shared processor; handlers are not
	 * reused between commands.
	 */
	public final TransactionResponseHandler newValidationHandler() {
		return new TransactionResponseHandler(processor);
	}

	public final RemoteTransactionFlow newSessionStatusHandler() {
		return new RemoteTransactionFlow(processor);
	}

	public final RemoteTransactionValidationHandler newValidationRequestHandler() {
		return new RemoteTransactionValidationHandler(processor);
	}

	/**
	 * The message is rebuilt on every call by subtracting each element's index from its table
	 * value.
	 */
	public static String getCommandNullError() {
		byte[] decoded = new byte[24];
		int[] values = {
			99, 112, 111, 112, 101, 115, 106, 39, 117, 126, 125, 127, 44, 123,
			125, 131, 48, 115, 119, 51, 130, 138, 130, 131 };
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = (byte) (values[i] - i);
		}
		return new String(decoded);
	}

	/**
	 * Each table value is offset by a constant and masked to one byte.
	 */
	public static String getLocatorNullError() {
		byte[] decoded = new byte[22];
		int[] values = {
			226, 214, 226, 225, 217, 147, 224, 232, 230, 231, 147, 225, 226, 231, 147, 213,
			216, 147, 225, 232, 223, 223 };
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] + 141);
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}

	/**
	 * Each value is reduced by its index, rotated left by five within a byte, XORed with the index
	 * and then offset, all modulo 256.
	 */
	public static String getUnsupportedError() {
		byte[] decoded = new byte[25];
		int[] values = {
			234, 68, 45, 38, 254, 112, 200, 239, 178, 155, 29, 38, 55, 40,
			174, 169, 138, 105, 149, 85, 247, 111, 153, 89, 74 };
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] - i);
			temp = (temp << 5) | ((temp & 0xFF) >> 3);
			temp = (temp ^ i) & 0xFF;
			temp = (temp - 250) & 0xFF;
			decoded[i] = (byte) temp;
		}
		return new String(decoded);
	}
}
