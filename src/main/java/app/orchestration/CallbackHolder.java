/*
 * Holds the per-instance session state as a KeyedRegistry and a response handler, which stays null
 * until setDispatcher assigns one.
 */
package app.orchestration;

public class CallbackHolder implements CommandContext {
    public final EntryStore state = new KeyedRegistry();
    public CommandRouter.ResponseHandler dispatcher;

    @Override
    public EntryStore getSessionState() {
        return state;
    }

    @Override
    public CommandRouter.ResponseHandler getDispatcher() {
        return dispatcher;
    }

    @Override
    public void setDispatcher(CommandRouter.ResponseHandler dispatcher) {
        this.dispatcher = dispatcher;
    }
}
