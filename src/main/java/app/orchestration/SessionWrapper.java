/*
 * ListenerHolder subclass whose getStore always returns null.
 */
package app.orchestration;

public class SessionWrapper extends ListenerHolder {
	public SessionStore getStore() {
		return null;
	}
}
