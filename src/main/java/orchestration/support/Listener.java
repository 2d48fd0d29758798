/*
 * Declares two callbacks: one receives a Result and the other receives a Payload.
 */
package orchestration.support;

public interface Listener {
    void onResult(Result result);
    void onPayload(Payload payload);
}
