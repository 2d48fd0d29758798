package app.orchestration;

import messaging.UserIdentity;
import transport.ActivityProvider;

/**
 * Abstract class to handle a step in the process group
 */
public abstract class StepHandler<T extends ListenerHolder> {
    /**
     * Transport
     */
    public final ActivityProvider transport;

    /**
     * Constructor
     *
     * @param listener transport data
     */
    public StepHandler(T listener) {

        // The transport is read once here, so later changes to the holder's listener are not seen.
        transport = listener.getListener();
    }

    /**
     * Indicate if a follow-message is correctly handled by the current handler.
     *
     * @param message A follow-message.
     * @return <code>true</code> if correctly handled else <code>false</code>
     */
    public boolean canHandle(UserIdentity message) {

        //default value
        return true;
    }

    /**
     * A step has three possible reactions depending on the received follow-message data: Failure, cancellation or
     * success.
     */
    public interface StepListener {
        /**
         * Operation completed successfully.
         */
        void onSuccess();

        /**
         * Operation fell in failure.
         */
        void onFailure();

        /**
         * Operation was cancelled.
         */
        void onCancel();
    }

    /**
     * Subclasses report the outcome through the listener and return a result. NoPinStepHandler
     * calls onFailure and returns false.
     */
    public abstract boolean processStep(UserIdentity messageData, StepListener listener);

    /**
     * Step listener that can also show a message.
     */
    public interface StepView extends StepListener {

        void showMessage(CharSequence message);
    }
}
