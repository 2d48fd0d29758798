package app.orchestration;

/**
 * Empty class with no members or behaviour; its name is the key the locator serves the
 * AuthenticationSource under.
 */
public class AuthenticationSourceKey {
}
