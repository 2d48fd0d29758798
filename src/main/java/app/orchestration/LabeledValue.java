package app.orchestration;

/**
 * Provides a label.
 */
public interface LabeledValue {
    /**
     * Label for the object.
     */
    String getText();
}
