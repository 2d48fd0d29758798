/*
 * Builds orchestration commands as OCTLV encoders and serializes them, with encryption and signing
 * when needed. buildCommand validates a CommandMessage and fills an OctlvEncoder with its fixed,
 * request-id, optional command-type and key fields. serialize then turns that encoder into a
 * string, passing a cipherer only when both context and serial are set. The cipherer and signer
 * are rebuilt on each call from the mutable serial, sessionId, terminalId and statusCode fields,
 * so these must be assigned before serialize, encrypt or sign run.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.exceptions.ErrorType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

import java.util.List;

// Abstract base class for command serializers
public abstract class BaseCommandSerializer implements RequestSerializer {

    // Helper method to decode format
    public static String getFormatPattern() {
        // Builds the pattern by XORing each table entry with one mask and making a string from the
        // seven bytes in the platform default charset.
        byte[] decoded = new byte[7];
        int[] encoded = new int[]{118, 98, 119, 126, 98, 99, 32};
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = (byte) (encoded[i] ^ 0x53);
        }
        return new String(decoded);
    }
    
    public final SecureChannelCipherer context;
    public final MessageToSignGenerator settings;
    /**
     * Copied into a new Credential each time createCipher or createSigner runs; serialize encrypts
     * only while serial is non-null.
     */
    public String serial;
    public String sessionId;
    public String terminalId;
    public Byte statusCode;
    public OrchestrationCommandType commandType;

    public BaseCommandSerializer(SecureChannelCipherer context, MessageToSignGenerator settings) {
        this.context = context;
        this.settings = settings;
    }

    public static String encodeByte(byte value) {
        return ByteCodec.bytesToHex(new byte[]{value});
    }

    /**
     * A null type fails the COMMAND_TYPE null check before the mapping step runs.
     */
    public static String encodeCommandType(OrchestrationCommandType commandType) {
        FieldValidators.requireNonNull(commandType, FieldType.COMMAND_TYPE);
        byte commandCode = ProtocolCodeMapper.toCommandCode(commandType);
        return encodeByte(commandCode);
    }

    /**
     * A failed null check on the list becomes OrchestrationGenerationException with code 0.
     * Otherwise each element is encoded in list order and the results are joined, so an empty list
     * gives an empty string. A null element throws NullPointerException on unboxing.
     */
    public static String encodeBytes(List<Byte> bytes, FieldType fieldType) throws OrchestrationGenerationException {
        try {
            FieldValidators.requireNonNull(bytes, fieldType);
        } catch (SerializerRuntimeException e) {
            throwGenerationError(0, e);
        }
        StringBuilder encoded = new StringBuilder();
        for (byte b : bytes) {
            encoded.append(encodeByte(b));
        }
        return encoded.toString();
    }

    /**
     * Always throws, so callers in methods that return a value add an unreachable return after it
     * to satisfy the compiler.
     */
    public static void throwGenerationError(int code, Exception cause) throws OrchestrationGenerationException {
        throw new OrchestrationGenerationException(code, cause);
    }

    /**
     * Returns an empty string unless the flags equal 1, in which case the command type's code byte
     * is encoded; validateCommand runs first in both cases.
     */
    public static String encodeOptionalField(CommandMessage message) {
        FieldValidators.validateCommand(message);
        String fieldValue = "";
        if (message.getFlags() == 1) {
            fieldValue = encodeFieldValue(message);
        }
        return fieldValue;
    }
    
    // Helper method to encode field value
    public static String encodeFieldValue(CommandMessage message) {
        return encodeCommandType(message.getCommandType());
    }

    /**
     * A new signer is built for each call from the current credential fields and command type.
     */
    public FieldResolver.ResolvedField sign(String payload, FieldType fieldType) throws OrchestrationGenerationException {
        FieldResolver msgToSignGenerator = createSigner();
        FieldValidators.requireNonNull(msgToSignGenerator, FieldType.SECURE_CHANNEL_MESSAGE_TO_SIGN_GENERATOR_INTERNAL);
        return msgToSignGenerator.resolveField(payload, fieldType);
    }

    public String serialize(OctlvEncoder message) throws OrchestrationGenerationException {
        try {
            FieldValidators.requireNonNull(message, FieldType.OCTLV_GENERATOR);
            // Example: with context set but serial null, no cipherer is passed. OctlvEncoder fails
            // only if it has fields to encrypt, where its null check raises
            // SECURE_CHANNEL_CIPHERER_INTERNAL, which is caught below.
            boolean shouldEncrypt = this.context != null && this.serial != null;
            FieldSerializer remoteAuthenticationCiphererInternal = shouldEncrypt ? this.createCipher()
                    : null;
            return message.serialize(remoteAuthenticationCiphererInternal);
        } catch (SerializerRuntimeException e) {
            // Only the null-cipherer and null-encoder failures are converted to code 0; any other
            // SerializerRuntimeException propagates unchanged.
            if (e.matches(ErrorType.NULL,
                    FieldType.SECURE_CHANNEL_CIPHERER_INTERNAL)
                    || e.matches(ErrorType.NULL, FieldType.OCTLV_GENERATOR)) {
                throwGenerationError(0, e);
                return null;
            }
            throw e;
        }
    }

    public final FieldSerializer createCipher() {
        Credential info = new Credential(
                this.serial, this.sessionId, this.terminalId,
                this.statusCode);
        return OrchestrationChannelFactory.create(this.context, info);
    }

    public String encrypt(String data, FieldType fieldType) throws OrchestrationGenerationException {
        FieldSerializer cipherer = createCipher();
        FieldValidators.requireNonNull(cipherer, FieldType.SECURE_CHANNEL_CIPHERER_INTERNAL);
        String encryptedData = cipherer.serialize(data, fieldType);
        FieldValidators.validateNumericString(encryptedData, FieldType.ENCRYPTED_DATA);
        return encryptedData;
    }

    public final FieldResolver createSigner() {
        Credential info = new Credential(
                this.serial, this.sessionId, this.terminalId,
                this.statusCode);
        return SignerFactory.createSigner(this.settings, info, this.commandType);
    }
    /**
     * Fields enter the encoder in report order: 0x03, 0x2b, 0x01, then 0x45 only when the key is
     * non-null.
     */
    public OctlvEncoder buildCommand(CommandMessage commandMessage) throws OrchestrationGenerationException {
        try {
            FieldValidators.validateCommand(commandMessage);
            // The flags are used as the encoder version. OctlvEncoder accepts only 1 and otherwise
            // throws IllegalArgumentException, which this catch does not handle.
            OctlvEncoder command = new OctlvEncoder(commandMessage.getFlags());
            command.report((byte) 0x03, 
                            String.format(BaseCommandSerializer.getFormatPattern(), "505010881").replace(' ', '0'));
            command.report((byte) 0x2b, 
                    OctlvEncoder.encodeLong(commandMessage.getRequestId(), FieldType.TIMESTAMP));
            command.report((byte) 0x01, encodeOptionalField(commandMessage));
            String applicationData = commandMessage.getKey();
            if (applicationData != null) {
                command.report((byte) 0x45, applicationData);
            }
            return command;
        } catch (SerializerRuntimeException e) {
            if (e.matches(ErrorType.NULL,
                    FieldType.ORCHESTRATION_COMMAND)
                    || e.matches(ErrorType.NULL,
                    FieldType.COMPONENT_VERSION)
                    || e.matches(ErrorType.NULL,
                    FieldType.COMMAND_TYPE)
                    || e.matches(ErrorType.NULL,
                    FieldType.TIMESTAMP)) {
                throwGenerationError(0, e);
                return null;
            }
            throw e;
        }
    }

}
