package app.orchestration;

/**
 * Keeps one session state store for its whole lifetime; the dispatcher is null until setDispatcher
 * is called and can be replaced.
 */
public class CallbackHolder implements CommandContext {
    public final EntryStore state = new KeyedRegistry();
    public CommandRouter.ResponseHandler callback;

    @Override
    public EntryStore getSessionState() {
        return state;
    }

    @Override
    public CommandRouter.ResponseHandler getDispatcher() {
        return callback;
    }

    @Override
    public void setDispatcher(CommandRouter.ResponseHandler dispatcher) {
        this.callback = dispatcher;
    }
}
