package app.orchestration;

/**
 * What the service locator hands out; each provider interface adds its own accessors.
 */
public interface BaseProvider {
}
