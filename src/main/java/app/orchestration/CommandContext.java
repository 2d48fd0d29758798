package app.orchestration;

/**
 * Exposes session state and a settable response dispatcher for command handling.
 */
public interface CommandContext {

    /**
     * Returns the session state.
     *
     * @return the state.
     */
    EntryStore getSessionState();


    CommandRouter.ResponseHandler getDispatcher();

    /**
     * Sets the dispatcher.
     *
     * @param dispatcher the dispatcher
     */
    void setDispatcher(CommandRouter.ResponseHandler dispatcher);
}
