/*
 * Resolves a string key to a BaseProvider through one lookup method.
 */
package app.orchestration;

public interface ServiceLocator {
    BaseProvider lookup(String key);
}
