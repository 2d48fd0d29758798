package app.orchestration;

public final class FlowFactory {

    /**
     * Each call builds a new engine around the given supplier.
     */
    public static Codec wrapTransport(ProtectionInfoSource wrapKeySupplier) {
        return new KeyedCryptoEngine(wrapKeySupplier);
    }

    /**
     * Each call returns new key material.
     */
    public static ProtectionInfoSource newTransport() {
        return new RandomKeyMaterial();
    }
}
