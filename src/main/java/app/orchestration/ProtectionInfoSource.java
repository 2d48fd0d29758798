package app.orchestration;

/**
 * Read-only view; it declares no setters for alias, secret or label.
 */
public interface ProtectionInfoSource {
	String getAlias();
	String getSecret();
	String getLabel();
}
