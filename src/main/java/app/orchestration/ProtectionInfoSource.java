package app.orchestration;

/**
 * Read-only view; it declares no setters for the keys or the initial vector.
 */
public interface ProtectionInfoSource {
	String getSignatureKey();
	String getEncryptionKey();
	String getInitialVector();
}
