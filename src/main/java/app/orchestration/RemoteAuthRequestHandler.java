/*
 * Handles an incoming remote authentication request. It forwards the request to the listener and
 * then answers with a serialized session status request. process checks the command type, keeps
 * the command in request, calls sendRemoteAuthRequest and then sendResult. sendResult builds the
 * status command from the stored request and hands the encoded string to the dispatcher as a
 * session token. A serialization error goes to the dispatcher's onError instead.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

public class RemoteAuthRequestHandler implements RemoteAuthCommandHandler {

    /**
     * Null until the first process call; buildMessage reads it, so sendResult must not run before
     * process stores it.
     */
    public RemoteAuthenticationRequestOC request;
    public final CallbackDispatcher responder;
    public final RemoteAuthenticationListener session;

    /**
     * The listener and its response handler are both checked before the handler is stored.
     */
    public RemoteAuthRequestHandler(RemoteAuthenticationListener session) {
        validateDependencies(session);
        responder = session.getResponseHandler();
        this.session = session;
    }

    /**
     * Each value has its index added.
     */
    public static String decodeSuffix() {
        byte[] bytes = new byte[17];
        int[] encoded = {
        	32, 108, 115, 112, 112, 27, 104, 104, 
        	108, 23, 88, 90, 20, 97, 103, 93, 
        	92
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (encoded[i] + i);
        }
        return new String(bytes);
    }

    /**
     * Each value has 126 subtracted.
     */
    public static String decodeMessage() {
        byte[] bytes = new byte[37];
        int[] encoded = {
        	205, 240, 225, 230, 227, 241, 242, 240, 
        	223, 242, 231, 237, 236, 193, 237, 235, 
        	235, 223, 236, 226, 158, 235, 243, 241, 
        	242, 158, 224, 227, 158, 237, 228, 158, 
        	242, 247, 238, 227, 158
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (encoded[i] - 126);
        }
        return new String(bytes);
    }

    /**
     * Each value has 80, 219 and its index subtracted, that is 299 + i in all, and the cast keeps
     * the low byte.
     */
    public static String decodeNullMessage() {
        byte[] bytes = new byte[37];
        int[] encoded = {
        	122, 158, 144, 150, 148, 163, 165, 164, 
        	148, 168, 158, 165, 165, 123, 168, 167, 
        	168, 157, 171, 162, 95, 173, 182, 181, 
        	183, 100, 179, 181, 187, 104, 171, 175, 
        	107, 186, 194, 186, 187
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (encoded[i] - 80 - i - 219 + 0);
        }
        return new String(bytes);
    }

    /**
     * Only valid after process has set request. The user id becomes the session id, the domain the
     * session token; the session id, request id and key are copied as they are.
     */
    public final CommandMessage buildMessage() {
        CheckSessionStatusRequest command = new CheckSessionStatusRequest();
        command.setSessionId(request.getUserId());
        command.setSessionToken(request.getDomain());
        command.setSignedData(request.getSignedData());
        command.setRequestIdentifier(request.getRequestIdentifier());
        command.setKey(request.getKey());
        return command;
    }

    /**
     * The request is stored before it is forwarded, and sendResult reads it, so this order must
     * stay.
     */
    @Override
    public void process(CommandMessage command) {
        validateMessage(command);
        request = (RemoteAuthenticationRequestOC) command;
        session.sendRemoteAuthRequest(request);
        sendResult();
    }

    /**
     * Builds a check message from the class's full name followed by the decoded suffix.
     */
    public final String classKey(Class<?> type) {
        return withSuffix(type.getName());
    }

    public final String withSuffix(String base) {
        return base + decodeSuffix();
    }

    public final void validateDependencies(RemoteAuthenticationListener session) {
        Preconditions.checkNotNull(session, classKey(RemoteAuthenticationListener.class));
        Preconditions.checkNotNull(session.getResponseHandler(), classKey(CallbackDispatcher.class));
    }

    /**
     * A new CommandEncoder is made on each call through createHandler. A success passes the
     * encoded string to onSessionToken, and a generation failure passes the exception to onError;
     * the dispatcher posts both to the executor.
     */
    public final void sendResult() {
        CommandMessage canonicalCommand = buildMessage();
        try {
            String rawData = createHandler().serialize(canonicalCommand);
            responder.onSessionToken(rawData);
        } catch (OrchestrationGenerationException e) {
            responder.onError(e);
        }
    }

    /**
     * For a wrong type, the message is the decoded text followed by the expected class name.
     */
    public final void validateMessage(CommandMessage command) {
        Preconditions.checkNotNull(command, decodeNullMessage());
        if (!(command instanceof RemoteAuthenticationRequestOC)) {
            throw new IllegalArgumentException(
                    decodeMessage() +
                            RemoteAuthenticationRequestOC.class.getName());
        }
    }

    /**
     * Not final, so a subclass can supply another encoder.
     */
    public CommandEncoder createHandler() {
        return new CommandEncoder();
    }
}
