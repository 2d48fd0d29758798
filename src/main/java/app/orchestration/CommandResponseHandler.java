/*
 * Routes orchestration command messages to a listener fetched from ListenerProvider, delivering on
 * the main thread. handle accepts only ErrorResponseOC, whose readable message and custom payload
 * are wrapped in a Payload for onPayload. A null message, any other type, or any exception raised
 * while dispatching goes to fail, which posts a Result with code -8027 to onResult. The listener
 * is looked up when each posted task runs, not at construction.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.error.ErrorResponseOC;
import orchestration.support.Payload;
import orchestration.support.Result;

public class CommandResponseHandler implements RemoteAuthFactory.RemoteAuthHandler {
    public final ListenerProvider listenerProvider;
    public final MainThreadExecutor mainThread;

    public CommandResponseHandler(ListenerProvider listenerProvider, MainThreadExecutor mainThread) {
        this.listenerProvider = Preconditions.requireNonNull(listenerProvider, nullSinkMessage());
        // Unlike the provider, mainThread is not null-checked here; a null executor only surfaces on
        // the first post.
        this.mainThread = mainThread;
    }

    @Override
    public void handle(CommandMessage message) {
        try {
            Preconditions.requireNonNull(message, nullCommandMessage());
            if (message instanceof ErrorResponseOC) {
                // Only the dispatch is guarded here: an exception thrown later inside the posted
                // forwardErrorResponse runs on the main thread and does not reach this catch or
                // fail.
                mainThread.post(() -> forwardErrorResponse(message));
            } else {
                throw new RuntimeException(unsupportedCommandMessage());
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    private void forwardErrorResponse(CommandMessage message) {
        ErrorResponseOC errorResponse = (ErrorResponseOC) message;
        // The Payload carries only these two fields of the error response; nothing else from the
        // message reaches the listener.
        Payload payload = new Payload(errorResponse.getReadableMessage(), errorResponse.getCustomPayload());
        listenerProvider.getListener().onPayload(payload);
    }

    /**
     * Every failure is wrapped with code -8027 and delivered to the listener's onResult on the main
     * thread.
     */
    public final void fail(Exception e) {
        final Result result = new Result(-8027, e);
        mainThread.post(() -> reportFailure(result));
    }

    private void reportFailure(Result result) {
        listenerProvider.getListener().onResult(result);
    }

    /**
     * Each message helper rebuilds its text from an int table at every call, with its own per-byte
     * arithmetic.
     */
    public static String unsupportedCommandMessage() {
        byte[] b = new byte[25];
        int[] m = new int[] { 67, 111, 109, 109, 97, 110, 100, 32, 99, 97, 110, 110, 111, 116, 32, 98, 101, 32, 104, 97, 110, 100, 108, 101, 100 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) m[i]; }
        return new String(b);
    }

    public static String nullCommandMessage() {
        byte[] b = new byte[24];
        int[] m = new int[] { 241, 29, 27, 27, 15, 28, 18, 206, 27, 35, 33, 34, 206, 28, 29, 34, 206, 16, 19, 206, 28, 35, 26, 26 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (m[i] - 174); }
        return new String(b);
    }

    public static String nullSinkMessage() {
        byte[] b = new byte[22];
        int[] m = new int[] { 79, 99, 111, 110, 102, 32, 109, 117, 115, 116, 32, 110, 111, 116, 32, 98, 101, 32, 110, 117, 108, 108 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) m[i]; }
        return new String(b);
    }
}
