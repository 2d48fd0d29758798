/*
 * Resolves a field by turning its value into a message to sign, using a generator, a user
 * credential and a command type fixed at construction. The constructor checks the credential
 * eagerly, so a bad credential fails when the signer is built, not when a field is resolved.
 * Cipher failures during generation are rethrown as generation exceptions with code 2, keeping the
 * cause and its message.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;
import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

public class MessageSigner implements FieldResolver {

    public final MessageToSignGenerator generator;
    public final Credential credentials;
    public final OrchestrationCommandType commandType;

    public MessageSigner(MessageToSignGenerator generator, Credential credentials, OrchestrationCommandType commandType) {
        this.generator = FieldValidators.requireNonNull(generator, FieldType.MESSAGE_TO_SIGN_GENERATOR);
        validateCredentials(credentials);
        this.credentials = credentials;
        this.commandType = commandType;
    }

    @Override
    public ResolvedField resolveField(String fieldValue, FieldType fieldType) throws OrchestrationGenerationException {
        FieldValidators.requireNonNull(fieldValue, fieldType);
        try {
            return wrapResult(generator.generate(fieldValue, credentials, commandType));
        } catch (SecureChannelCipherException e) {
            throw new OrchestrationGenerationException(2, e, e.getMessage());
        }
    }

    /**
     * A null message from the generator gives a null result, not an empty field. The returned
     * wrapper reads the value and label from the message each time they are asked for.
     */
    public final ResolvedField wrapResult(final MessageToSignGenerator.MessageToSign field) {
        return field == null ? null : new ResolvedField() {
            @Override
            public String getValue() {
                return field.value();
            }

            @Override
            public String getLabel() {
                return field.label();
            }
        };
    }

    public final void validateCredentials(Credential credentials) {
        FieldValidators.requireNonNull(credentials, FieldType.SECURE_CHANNEL_USER_CREDENTIALS);
        validateUserIdentifier(credentials);
        validateSerialNumber(credentials);
        validateSequenceNumber(credentials);
    }

    /**
     * The version is optional. Only a present value is checked with the byte validator, and it is
     * reported under the sequence-number field type.
     */
    public final void validateSequenceNumber(Credential credentials) {
        Byte version = credentials.getVersion();
        if (version != null) {
            FieldValidators.validateByte(version, FieldType.SEQUENCE_NUMBER);
        }
    }

    /**
     * The label is also optional and is checked as a serial number only when present.
     */
    public final void validateSerialNumber(Credential credentials) {
        final String label = credentials.getLabel();
        if (label != null) {
            FieldValidators.validateSerialNumber(label);
        }
    }

    /**
     * Unlike the label and the version, the identifier must be present.
     */
    public final void validateUserIdentifier(Credential credentials) {
        FieldValidators.requireNonNull(credentials.getId(), FieldType.USER_IDENTIFIER);
    }
}
