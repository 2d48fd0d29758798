package app.orchestration;

import messaging.UserIdentity;

/**
 * Default handler. Never handles follow-message.
 */
public class DefaultStepHandler extends StepHandler<ListenerHolder> {

    public DefaultStepHandler() {
        super(new ListenerHolder());
    }

    /**
     * Always reports failure and returns false, so every message reaching this handler is
     * rejected.
     */
    @Override
    public boolean processStep(UserIdentity messageData, StepListener listener) {
        listener.onFailure();
        return false;
    }
}
