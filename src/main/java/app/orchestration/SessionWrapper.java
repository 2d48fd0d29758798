package app.orchestration;

public class SessionWrapper extends CheckTarget {
	/**
	 * Always returns null; callers must handle a missing store.
	 */
	public SessionStore getStore() {
		return null;
	}
}
