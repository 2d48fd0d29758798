/*
 * Returns a new SecureChannelEncoder, typed as a FieldSerializer, built from the given cipherer
 * and credential.
 */
package app.orchestration;

public final class OrchestrationChannelFactory {

    public static FieldSerializer create(SecureChannelCipherer secureChannelCipher, Credential credential) {
        return new SecureChannelEncoder(secureChannelCipher, credential);
    }
}
