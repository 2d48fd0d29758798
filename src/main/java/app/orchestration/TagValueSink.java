package app.orchestration;

/**
 * Receives one tagged value per call: a tag byte and its string value.
 */
public interface TagValueSink {
    void report(byte tag, String value);
}
