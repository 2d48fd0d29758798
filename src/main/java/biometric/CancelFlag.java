/*
 * Mutable boolean shared between the controller and its callbacks to tell a requested cancel apart
 * from one the system reports.
 */
package biometric;

public class CancelFlag {

    public boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void reset() {
        cancelled = false;
    }

    public void markCancelled() {
        cancelled = true;
    }
}
