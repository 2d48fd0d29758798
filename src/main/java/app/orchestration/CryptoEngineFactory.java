/*
 * Creates a keyed crypto engine from a key source, or a new source of random key material.
 */
package app.orchestration;

public final class CryptoEngineFactory {

    public static Codec createEngine(ProtectionInfoSource keys) {
        return new KeyedCryptoEngine(keys);
    }

    public static ProtectionInfoSource newKeyMaterial() {
        return new RandomKeyMaterial();
    }
}
