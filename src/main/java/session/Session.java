package session;

/**
 * The client's session as the app sees it.
 */
public interface Session {
}
