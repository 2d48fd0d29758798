/*
 * Decrypts secure-channel field values with a SecureChannelDecipherer and a Credential checked at
 * construction. The constructor requires a non-null decipherer, credential and credential id, and
 * checks the label and version only when they are present. parse rejects a null value for the
 * given field type and wraps any cipher failure in an OrchestrationParsingException.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

public class SecureFieldParser implements FieldParser {
    public final SecureChannelDecipherer decipherer;
    public final Credential credentials;

    public SecureFieldParser(SecureChannelDecipherer decipherer, Credential credentials) {
        this.decipherer = FieldValidators.requireNonNull(decipherer, FieldType.SECURE_CHANNEL_DECIPHERER);
        validateCredentials(credentials);
        this.credentials = credentials;
    }

    @Override
    public String parse(String encryptedValue, FieldType fieldType) throws OrchestrationParsingException {
        FieldValidators.requireNonNull(encryptedValue, fieldType);
        try {
            return decipherer.decrypt(encryptedValue, credentials);
        } catch (SecureChannelCipherException exc) {
            // Cipher errors are wrapped with a CollectException carrying code 4, the original
            // exception as cause, and its message.
            throw new OrchestrationParsingException(new CollectException(4, exc), exc, exc.getMessage());
        }
    }

    public final void validateCredentials(Credential credential) {
        FieldValidators.requireNonNull(credential, FieldType.SECURE_CHANNEL_USER_CREDENTIALS);
        validateUserIdentifier(credential);
        validateOptionalField(credential);
        validateSequenceNumber(credential);
    }

    public final void validateSequenceNumber(Credential credential) {
        // The version is checked as a sequence number, and null skips the check.
        Byte sequenceNumber = credential.getVersion();
        if (sequenceNumber != null) {
            FieldValidators.validateByte(sequenceNumber, FieldType.SEQUENCE_NUMBER);
        }
    }

    public final void validateOptionalField(Credential credential) {
        String optionalField = credential.getLabel();
        if (optionalField != null) {
            // A label, when present, is checked as a serial number.
            FieldValidators.validateSerialNumber(optionalField);
        }
    }

    public final void validateUserIdentifier(Credential credential) {
        FieldValidators.requireNonNull(credential.getId(), FieldType.USER_IDENTIFIER);
    }
}
