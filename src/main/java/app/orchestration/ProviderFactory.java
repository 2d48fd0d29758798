/*
 * Supplies a new NonceGenerator as the Identifiable used to produce request ids.
 */
package app.orchestration;

public class ProviderFactory {

	public static Identifiable newRequestIdGenerator() {
		return new NonceGenerator();
	}
}
