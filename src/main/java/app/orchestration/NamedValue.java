package app.orchestration;

/**
 * Provides a name.
 */
public interface NamedValue extends BaseProvider {
    /**
     * Name of the item.
     */
    String getName();
}
