package keys;

import activation.ActivationView;

/**
 * What the app hands the client to start an operation: it carries the view that receives the
 * operation's messages.
 */
public interface KeyMaterial {
    ActivationView getActivationView();
}
