/*
 * Declares one accessor that returns an object's string identifier.
 */
package app.orchestration;

public interface Identifiable {
    String getIdentifier();
}
