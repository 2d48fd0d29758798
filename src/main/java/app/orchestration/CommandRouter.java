/*
 * Picks the ResponseHandler for an incoming command. Error responses are checked first, before the
 * flow name. The name then selects one of three things: reuse-or-create of the dispatcher held in
 * the CommandContext, a keyed handler looked up in or added to the session EntryStore, or an
 * existing keyed handler that must already be there. Names that match none of the flows end in a
 * RuntimeException.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public class CommandRouter {
    public ResponseHandler route(ServiceLocator module, CommandContext context, CommandMessage message) {

        ResponseHandler currentFlow       = context.getDispatcher();
        EntryStore currentSessionData = context.getSessionState();

        // Checked before the name, so an error response goes to a remote-auth handler whatever
        // flow name it carries.
        if (message.getCommandType() == OrchestrationCommandType.ERROR_RESPONSE) {
            return ensureErrorStep(module, currentFlow);
        }

        String name = message.getName();
        String key  = message.getKey();

        if (StringConstants.activationFlowName.equals(name)) {
            return ensureAuthStep(module, currentFlow);
        } else if (StringConstants.notificationRegistrationFlowName.equals(name)) {
            return ensureReadyStep(module, currentFlow);
        } else if (StringConstants.remoteAuthenticationFlowName.equals(name)) {
            // Handlers for these two flows live in the EntryStore under the message key, so later
            // messages with the same key reach the same instance.
            return getOrCreateRequestFlow(module, key, currentSessionData);
        } else if (StringConstants.remoteTransactionValidationFlowName.equals(name)) {
            return getOrCreateSessionFlow(module, key, currentSessionData);
        } else if (StringConstants.checkSessionStatusFlowName.equals(name)) {
            // Status checks and validation never create a handler; the key must already be stored.
            return requireHandler(name, key, currentSessionData);
        } else if (StringConstants.authenticationValidationFlowName.equals(name)) {
            return requireHandler(name, key, currentSessionData);
        }

        throw new RuntimeException(decodeUnknownMessage());
    }

    /**
     * Builds the unknown-flow text from a 23-entry table. Each entry has 135 subtracted, is XORed
     * with 0xbb and has 41 added, then its two nibbles are swapped to give one byte.
     */
    public static String decodeUnknownMessage() {
        byte[] bytes = new byte[23];
        int[] encoded = {7, 173, 253, 124, 233, 44, 92, 236, 29, 233, 141, 253, 44, 233, 60, 28, 236, 236, 253, 204, 44, 29,
                45};
        for (int i = 0; i < 23; i++) {
            int value = (encoded[i] - 135 ^ 0xbb) + 41;
            bytes[i] = (byte) (((value & 0xff) >> 4 | value << 4) & 0xff);
        }
        return new String(bytes);
    }

    /**
     * Create-on-miss: an existing entry for the key is returned as is; otherwise a RequestFactory
     * handler is created and stored. A repeated key therefore never replaces the first handler.
     */
    public static ResponseHandler getOrCreateRequestFlow(ServiceLocator module, String key, EntryStore sessionData) {
        ResponseHandler flow;
        if (sessionData.exists(key)) {

            flow = sessionData.lookup(key);

        } else {

            flow = RequestFactory.create(module);

            sessionData.put(key, flow);
        }
        return flow;
    }

    /**
     * Same create-on-miss rule as getOrCreateRequestFlow, but the new entry is a session flow.
     */
    public static ResponseHandler getOrCreateSessionFlow(ServiceLocator module, String key, EntryStore sessionData) {
        ResponseHandler flow;
        if (sessionData.exists(key)) {

            flow = sessionData.lookup(key);

        } else {

            flow = CommandDispatcherFactory.create(module);

            sessionData.put(key, flow);
        }
        return flow;
    }

    /**
     * The ensure methods reuse the current dispatcher only when it is already of the expected
     * type. Otherwise they return a new handler, which is not stored in the context here.
     */
    public final ResponseHandler ensureErrorStep(ServiceLocator module, ResponseHandler currentFlow) {
        ResponseHandler flow;
        if (currentFlow instanceof RemoteAuthFactory.RemoteAuthHandler) {
            flow = currentFlow;
        } else {
            flow = RemoteAuthFactory.create(module);
        }
        return flow;
    }

    public final ResponseHandler ensureReadyStep(ServiceLocator module, ResponseHandler currentFlow) {
        ResponseHandler flow;
        if (currentFlow instanceof DigipassAuthenticationTask) {
            flow = currentFlow;
        } else {
            flow = RemoteFlowFactory.create(module);
        }
        return flow;
    }

    public final ResponseHandler ensureAuthStep(ServiceLocator module, ResponseHandler currentFlow) {
        ResponseHandler flow;
        if (currentFlow instanceof AuthStepFactory.AuthStep) {
            flow = currentFlow;
        } else {
            flow = AuthStepFactory.create(module);
        }
        return flow;
    }

    /**
     * Same approach as decodeUnknownMessage over 17 entries: each entry is XORed with its index,
     * then rotated left by three bits within the byte.
     */
    public static String decodeErrorMessage() {
        byte[] bytes = new byte[17];
        int[] encoded = {104, 236, 175, 174, 40, 200, 138, 109, 164, 103, 100, 38, 225, 192, 39, 131, 20};
        for (int i = 0; i < 17; i++) {
            int value = encoded[i] ^ i;
            bytes[i] = (byte) (((value & 0xff) >> 5 | value << 3) & 0xff);
        }
        return new String(bytes);
    }

    public static ResponseHandler requireHandler(
        String name, String key, EntryStore sessionData) {
        if (sessionData.exists(key)) {

            return sessionData.lookup(key);

        } else {

            // The message joins the decoded prefix, the key, the readable ' unknown for flowtype '
            // text and the flow name.
            throw new IllegalArgumentException(decodeErrorMessage() + key + decodeFlowType() + name);

        }
    }

    public static String decodeFlowType() {
        return new String(new byte[]{' ', 'u', 'n', 'k', 'n', 'o', 'w', 'n', ' ', 'f', 'o', 'r', ' ', 'f', 'l', 'o', 'w', 't', 'y', 'p', 'e', ' '});
    }

    public interface ResponseHandler {
        void handle(CommandMessage message);
    }
}
