/*
 * Encrypts each serialized field with a SecureChannelCipherer and one set of credentials. The
 * constructor checks the cipher and the credentials once, so serialize only has to check the field
 * and wrap cipher failures.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;
import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

/**
 * Field serializer that encrypts field values with a secure channel cipher and the user credentials.
 */
public class SecureChannelEncoder implements FieldSerializer {

    public final SecureChannelCipherer cipher;
    public final Credential credentials;

    /**
     * Constructor.
     *
     * @param cipher      secure channel cipher.
     * @param credentials user credentials.
     */
    public SecureChannelEncoder(SecureChannelCipherer cipher, Credential credentials) {
        this.cipher = FieldValidators.requireNonNull(cipher, FieldType.SECURE_CHANNEL_CIPHERER);
        // Validation throws from the constructor, so no encoder is ever built with invalid
        // credentials.
        validateCredentials(credentials);
        this.credentials = credentials;
    }

    /**
     * {@inheritDoc}
     *
     * @param field     field value.
     * @param fieldType field type.
     * @return encrypted field value.
     */
    @Override
    public String serialize(String field, FieldType fieldType) throws OrchestrationGenerationException {
        FieldValidators.requireNonNull(field, fieldType);
        try {
            return cipher.encrypt(field, credentials);
        } catch (SecureChannelCipherException exception) {
            // Cipher failures become OrchestrationGenerationException code 1, keeping the cause
            // and its message; any other exception passes through.
            throw new OrchestrationGenerationException(1, exception, exception.getMessage());
        }
    }

    /**
     * The identifier is required; label and version are optional but are checked when present.
     */
    public final void validateCredentials(Credential credentials) {
        FieldValidators.requireNonNull(credentials, FieldType.SECURE_CHANNEL_USER_CREDENTIALS);

        validateUserIdentifier(credentials);

        validateNonce(credentials);

        validateSequenceNumber(credentials);
    }

    public final void validateSequenceNumber(Credential credentials) {
        // The version value is treated as the sequence number, and null skips the check.
        Byte sequenceNumber = credentials.getVersion();
        if (sequenceNumber != null) {
            FieldValidators.validateByte(sequenceNumber, FieldType.SEQUENCE_NUMBER);
        }
    }

    public final void validateNonce(Credential credentials) {
        // The label is validated as a serial number when it is non-null.
        String nonce = credentials.getLabel();
        if (nonce != null) {
            FieldValidators.validateSerialNumber(nonce);
        }
    }

    public final void validateUserIdentifier(Credential credentials) {
        FieldValidators.requireNonNull(credentials.getId(), FieldType.USER_IDENTIFIER);
    }
}
