package activation;

import com.cyvevex.orchestration.client.exceptions.ActivationInputException;

/**
 * An activation input the client rejected, handed to the activation view.
 */
public class ActivationError {
    public final ActivationInputException exception;

    public ActivationError(ActivationInputException exception) {
        this.exception = exception;
    }
}
