/*
 * Routes incoming command messages to per-type handlers, and sets up the remote-authentication
 * connection those handlers share. The constructor builds a main-thread executor, a dispatcher and
 * a CallbackDispatcher, wires them into a RemoteAuthContext, and then sends an initial
 * RemoteAuthenticationRequestOC. handle picks a branch by runtime type, creates a fresh handler
 * bound to the same connection, and runs it through dispatch. Any exception raised along the way,
 * including one for an unsupported type, goes to errorReporter instead of to the caller.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;

public class CommandDispatcher implements CommandRouter.ResponseHandler {

    public final CallbackDispatcher errorReporter;
    public final RemoteAuthContext connection;
    public MainThreadExecutor executor;
    public DispatcherFactory.Dispatcher dispatcher;


    public CommandDispatcher(ServiceLocator locator){
        // The null check runs before anything is built, so a null locator stops construction
        // before any connection is wired or request sent; its message text comes from
        // nullLocatorMessage.
        Preconditions.checkNotNull(locator, nullLocatorMessage());
        executor =new MainThreadExecutor();
        dispatcher =DispatcherFactory.create();
        errorReporter =new CallbackDispatcher(executor, locator);
        connection=new RemoteAuthContext(locator);
        // The channel and handler are wired before the request below is sent, so that request's
        // outcome can reach errorReporter and dispatcher.
        connection.setChannel(errorReporter);
        connection.setHandler(dispatcher);
        connection.sendRemoteAuthRequest(new RemoteAuthenticationRequestOC());
    }


    @Override
    public void handle( CommandMessage message) {
        try {
            // The null check sits inside the try, so a null message is reported through
            // errorReporter.onError rather than thrown to the caller.
            Preconditions.checkCommandNotNull(message,nullCommandMessage());
            // Branches are tested in order, so a message that matches more than one of these types
            // takes the first matching branch.
            if (message instanceof RemoteAuthenticationRequestOC) {
                handleRemoteAuth((RemoteAuthenticationRequestOC) message);//Remote Auth chosen
            } else if (message instanceof CheckSessionStatusResponseOC) {
                handleSessionStatus((CheckSessionStatusResponseOC) message);
            } else if (message instanceof BasicResponseCommand) {
                handleGeneric((BasicResponseCommand) message);
            } else {
                // Thrown only to be caught below, so an unsupported type reaches the same error
                // path as a handler failure.
                throw new RuntimeException(unsupportedCommandMessage());
            }
        } catch (Exception e) {
            errorReporter.onError(e);
        }
    }

    public final void handleRemoteAuth( RemoteAuthenticationRequestOC command)
            throws OCDDCException {
        dispatch(createRemoteAuthHandler(),command);
    }

    public final void handleSessionStatus(final CheckSessionStatusResponseOC command)
            throws OCDDCException {
        dispatch(createSessionStatusHandler(), command);
    }

    /**
     * Rebuilds its text on every call, one byte per index from the int table; new String(byte[])
     * decodes with the platform default charset, and the result serves as the unsupported-type
     * error message.
     */
    public static String unsupportedCommandMessage() {
        byte[] arrby = new byte[25];
        int[] arrn = new int[]{70, 65, 62, 61, 64, 62, 67, 254, 62, 59, 57, 56, 54, 76, 247, 56, 56, 244, 43, 49, 47, 52, 43, 49, 49};
        int n = 0;
        while (n < 25) {
            arrby[n] = (byte)(n + (arrn[n] + 164) ^ 137);
            ++n;
        }
        return new String(arrby);
    }

    /**
     * Every handle* method funnels through here and nothing is added beyond process, so an
     * OCDDCException from a handler propagates to handle's catch block.
     */
    public void dispatch(RemoteAuthCommandHandler commandHandler, CommandMessage response)
            throws OCDDCException {
    commandHandler.process(response);
    }

    public final void handleGeneric(BasicResponseCommand command)
            throws OCDDCException {
            dispatch(createGenericHandler(), command);
            }

    /**
     * Each create* method returns a new handler per call, and all of them share the one connection
     * built in the constructor.
     */
    public final RemoteAuthResponseHandler createGenericHandler() {
        return new RemoteAuthResponseHandler(connection);
        }
    /**
     * Builds the null-command message byte by byte from its int table, decoded with the platform
     * default charset.
     */
    public static String nullCommandMessage() {
        byte[] arrby = new byte[24];
        int[] arrn = new int[]{223, 235, 233, 233, 221, 234, 224, 156, 233, 241, 239, 240, 156, 234, 235, 240, 156, 222, 225, 156, 234, 241, 232, 232};
        int n = 0;
        while (n < 24) {
            arrby[n] = (byte)(arrn[n] - 191 - 189);
            ++n;
        }
        return new String(arrby);
    }

    public final RemoteAuthFlow createSessionStatusHandler() {
        return new RemoteAuthFlow(connection);
        }

    public final RemoteAuthRequestHandler createRemoteAuthHandler() {
        return new RemoteAuthRequestHandler(connection);
    }

    /**
     * Builds the null-locator message the same way, from its own table and per-index arithmetic.
     */
    public static String nullLocatorMessage() {
        byte[] arrby = new byte[22];
        int[] arrn = new int[]{62, 49, 60, 58, 49, 234, 54, 61, 58, 58, 229, 50, 50, 54, 225, 34, 36, 222, 43, 49, 39, 38};
        int n = 0;
        while (n < 22) {
            arrby[n] = (byte)(n + 58 + (arrn[n] + 247));
            ++n;
        }
        return new String(arrby);
    }

}
