/*
 * Runs one incoming command off the main thread: run decodes the payload with a parser built on a
 * cipher made from the service locator, asks the router for a handler, gives that handler to the
 * callback and lets it handle the message. Every failure in those steps becomes a Result with a
 * negative code. That Result goes to the listener found through the locator and is posted to the
 * main thread, so run never calls the listener itself.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.client.internal.digipass.DigipassAuthCipher;
import orchestration.support.Listener;

public class AuthTask implements Runnable {

    public final ServiceLocator context;
    public final CommandRouter dispatcher;
    public final CommandContext callback;
    public final String payload;

    /**
     * Rebuilds the text used as the requireNonNull message when no listener is found, by adding
     * each index to its byte; the loop bound 43 equals the array length, so both must change
     * together.
     */
    public static String errorMessage() {
        byte[] bArr = new byte[]{79, 113, 97, 101, 97,
                110, 110, 107, 89, 107, 95, 100, 98, 56, 100, 99, 95, 97, 49, 78, 88, 87, 76, 74, 75,
                82, 6, 82, 89, 86, 86, 1, 78, 78, 82, -3, 62, 64, -6, 71, 77, 67, 66};
        for (int i = 0; i < 43; i++) {
            bArr[i] = (byte) (bArr[i] + i);
        }
        return new String(bArr);
    }

    /**
     * Sends code -8001 with the cause of the collected exception, not the collected exception
     * itself; it runs on the main thread through postParseError.
     */
    public static void reportParseError(ServiceLocator context, CollectException collectException) {

        Listener listener = Preconditions.requireNonNull(ListenerLocator.locate(context), errorMessage());
        listener.onResult(new orchestration.support.Result(-8001, collectException.getCause()));
    }

    /**
     * Sends code -8000 with the exception as given; used for parse failures without collected
     * details and for every other exception caught in run.
     */
    public static void reportFailure(ServiceLocator context, Exception exception) {

        Listener listener = Preconditions.requireNonNull(ListenerLocator.locate(context), errorMessage());
        listener.onResult(new orchestration.support.Result(-8000, exception));
    }

    /**
     * Each task gets its own new CommandRouter instance, while the locator and callback are the
     * ones passed in.
     */
    public AuthTask(ServiceLocator context, CommandContext callback, String str) {
        this.context = context;
        this.dispatcher = new CommandRouter();
        this.callback = callback;
        this.payload = str;
    }

    /**
     * Only posts the report, so run returns without waiting for the listener to be looked up or
     * called.
     */
    public final void postParseError(CollectException collectException, ServiceLocator context) {
        new MainThreadExecutor().post(() -> reportParseError(context, collectException));
    }

    public final void postFailure(Exception exception, ServiceLocator context) {
        new MainThreadExecutor().post(() -> reportFailure(context, exception));
    }

    @Override
    public void run() {
        try {
            CommandMessage commandMessage = OrchestrationParserFactory.create(new DigipassAuthCipher(this.context)).parse(this.payload);
            CommandRouter.ResponseHandler dispatch = this.dispatcher.route(this.context, this.callback, commandMessage);
            // The callback receives the handler before handle runs, so it already holds it while
            // the message is processed.
            this.callback.setDispatcher(dispatch);
            dispatch.handle(commandMessage);
        } catch (OrchestrationParsingException parseException) {
            // Parse errors carrying collected details get their own result code.
            CollectException collectException = parseException.getError();
            if (collectException != null) {
                postParseError(collectException, this.context);
            } else {
                // Without collected details, the parsing exception itself is reported with the
                // general code.
                postFailure(parseException, this.context);
            }
        } catch (Exception t) {
            // Catches anything else thrown while parsing, routing or handling; Errors are not
            // caught here.
            postFailure(t, this.context);
        }
    }
}
