/*
 * Declares a single callback through which implementers receive a Failure.
 */
package orchestration.support;

public interface FailureListener {
    void onFailure(Failure failure);
}
