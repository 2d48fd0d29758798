package app.orchestration;

/**
 * Receives one tagged value per call: a reason byte and its string payload.
 */
public interface StatusSink {
    void report(byte reason, String json);
}
