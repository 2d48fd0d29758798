/*
 * Fetches the session from the shared ClientProvider instance, returning null instead of throwing
 * if that lookup fails.
 */
package app.orchestration;

public class SessionLoader {
    public static DataCollector loadSession() {
        DataCollector result;
        try {
            result = ClientProvider.instance.getSession();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
