package app.orchestration;

import messaging.UserIdentity;

/**
 * Handler of the no-PIN step. Never handles follow-message.
 */
public class NoPinStepHandler extends StepHandler<ListenerHolder> {

    public NoPinStepHandler() {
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
