/*
 * Generates three hex values once per instance with ByteCodec.generateHex, passing 64, 32 and 64,
 * the lengths KeyedCryptoEngine requires, and returns the same values for the object's lifetime.
 */
package app.orchestration;

public class RandomKeyMaterial implements ProtectionInfoSource {

    public final String encryptionKey;
    public final String initialVector;
    public final String signatureKey;

    public RandomKeyMaterial() {
        this.encryptionKey = ByteCodec.generateHex(64);
        this.initialVector = ByteCodec.generateHex(32);
        this.signatureKey = ByteCodec.generateHex(64);
    }

    @Override
    public String getEncryptionKey() {
        return encryptionKey;
    }

    @Override
    public String getInitialVector() {
        return initialVector;
    }

    @Override
    public String getSignatureKey() {
        return signatureKey;
    }

}
