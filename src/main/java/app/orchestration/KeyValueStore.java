/*
 * Declares a string-to-string store with lookup, membership check, insertion and full clearing.
 */
package app.orchestration;

public interface KeyValueStore {
    void clear();

    String get(String key);

    boolean contains(String key);

    void put(String key, String value);
}
