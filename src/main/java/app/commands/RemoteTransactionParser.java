/*
 * Turns a command string into a remote transaction validation request or response. parse reads the
 * command type byte through the inherited parseCommand and hands off to a new RequestBuilder (type
 * 11) or ResponseBuilder (type 12). Each builder points its header field at a new message object.
 * It then reads fields in a fixed order through the outer parser's accessors and through TLV
 * sub-parsers built from single fields. Failures are turned into OrchestrationParsingException
 * carrying an InvalidDataException with code 3 or 0. The static message methods supply the texts
 * used in validation errors.
 */
package app.commands;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.ErrorType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

import app.orchestration.ByteCodec;
import app.orchestration.CommandMapper;
import app.orchestration.CommandMessage;
import app.orchestration.FieldValidators;
import app.orchestration.InvalidDataException;
import app.orchestration.SecureChannelDecipherer;
import app.orchestration.TlvParser;
import app.orchestration.ValueHasher;

import java.util.ArrayList;
import java.util.List;

public class RemoteTransactionParser extends AbstractCommandParser {
    /**
     * The same runtime error becomes both the cause of the checked exception and the payload of an
     * InvalidDataException with the given code.
     */
    public static OrchestrationParsingException wrapParsingError(int code, SerializerRuntimeException exception) {
        return new OrchestrationParsingException(new InvalidDataException(code, exception), exception);
    }

    /**
     * Static so the constructor can validate its argument before super runs; a
     * SerializerRuntimeException from the non-null check becomes code 3.
     */
    public static SecureChannelDecipherer decipherChannel(SecureChannelDecipherer processor) throws OrchestrationParsingException {
        try {
            return FieldValidators.requireNonNull(
                    processor, FieldType.SECURE_CHANNEL_DECIPHERER);
        } catch (SerializerRuntimeException cause) {
            throw wrapParsingError(3, cause);
        }
    }

    public RemoteTransactionParser(SecureChannelDecipherer cipher) throws OrchestrationParsingException {
        super(decipherChannel(cipher));
    }

    /**
     * Type byte 11 builds a request, 12 builds a response, and any other value returns null
     * without throwing. Each handler below always throws, so the trailing return null statements
     * only satisfy the compiler.
     */
    @Override
    public CommandMessage parse(String str) throws OrchestrationParsingException {
        try {
            byte typeByte = parseCommand(str);
            CommandMessage result;
            if (typeByte == 11) {
                result = buildRequest();
            } else {
                if (typeByte == 12) {
                    result = buildResponse();
                } else {
                    result = null;
                }
            }
            return result;
        } catch (SerializerRuntimeException error) {
            handleRuntimeError(error);
            return null;
        } catch (OrchestrationParsingException parseError) {
            rethrowParsing(parseError);
            return null;
        } catch (Exception other) {
            // Anything else, including IllegalArgumentException from the builders' range, length
            // and hash checks, is wrapped with code 0.
            wrapUnexpected(other);
            return null;
        }
    }

    /**
     * Code 3 is kept by rebuilding the exception around its original cause; any other code, or a
     * null error, wraps the whole exception with code 0.
     */
    public final void rethrowParsing(OrchestrationParsingException isde) throws OrchestrationParsingException {
        if (isde.getError() != null && isde.getError().getCode() == 3) {
            throw new OrchestrationParsingException(new InvalidDataException(isde.getError().getCode(), isde.getCause()), isde.getCause());
        } else {
            wrapUnexpected(isde);
        }
    }

    /**
     * A missing command type maps to code 3, and a missing data-to-hash or hash-to-validate field
     * maps to code 0. Any other SerializerRuntimeException is rethrown unchanged, which compiles
     * only because that type is unchecked.
     */
    public final void handleRuntimeError(SerializerRuntimeException cause) throws OrchestrationParsingException {
        OrchestrationParsingException replacement;
        if (cause.matches(ErrorType.NULL, FieldType.COMMAND_TYPE)) {
            replacement = wrapParsingError(3, cause);
        } else {
            if (cause.matches(ErrorType.NULL, FieldType.DATA_TO_HASH) || cause.matches(ErrorType.NULL, FieldType.HASH_TO_VALIDATE)) {
                replacement = wrapParsingError(0, cause);
            } else {
                replacement = null;
            }
        }

        if (replacement != null) {
            throw replacement;
        } else {
            throw cause;
        }
    }


    /**
     * Always throws and never returns; parse and rethrowParsing rely on that to end their control
     * flow.
     */
    public final void wrapUnexpected(Exception cause) throws OrchestrationParsingException {
        throw new OrchestrationParsingException(new InvalidDataException(0, cause), cause);
    }

    /**
     * Each call creates a new builder, so the header set during one parse is not reused by the
     * next.
     */
    public final CommandMessage buildRequest() throws OrchestrationParsingException {
        return new RequestBuilder().build();
    }

    public final CommandMessage buildResponse() throws OrchestrationParsingException {
        return new ResponseBuilder().build();
    }

    /**
     * Gives both builders the header field and readHeaders. The builders are inner classes so they
     * can reach the outer parser's accessors and fields.
     */
    public static abstract class BuilderBase extends CommandBase {}

    public class RequestBuilder extends BuilderBase {
        /**
         * The order matters because later steps read values that earlier ones stored.
         * verifyIntegrity compares the display data set by readAuthRequestParams with the hash set
         * by readDataToSign, so it must follow both. header is assigned first because every read
         * method casts it to the request type.
         */
        public CommandMessage build() throws OrchestrationParsingException {
            RemoteTransactionValidationRequestOC result = new RemoteTransactionValidationRequestOC();
            header = result;

            populateResponse(result);
            readCommonFields();
            readDataToSign();
            sendCommand();
            readAuthRequestParams();
            verifyIntegrity();
            readDigipassRequest();
            readBiometricRequest();
            return result;
        }

        public final void readDomain() throws OrchestrationParsingException {
            String domain = getDomain();
            ((RemoteTransactionValidationRequestOC) header).setDomain(domain);
        }

        public final void readUserIdentifier() throws OrchestrationParsingException {
            String userIdentifier = getUserIdentifier();
            ((RemoteTransactionValidationRequestOC) header).setUserIdentifier(userIdentifier);
        }

        public final void readSerialNumber() throws OrchestrationParsingException {
            String serialNumber = getSerialNumber();
            ((RemoteTransactionValidationRequestOC) header).setSerialNumber(serialNumber);
        }

        /**
         * Checks the display text against the hash taken from the decrypted payload; a mismatch
         * throws IllegalArgumentException, which parse wraps with code 0.
         */
        public final void verifyIntegrity() {
            boolean valid = ValueHasher.verifyHash(((RemoteTransactionValidationRequestOC) header).getDisplayData(),((RemoteTransactionValidationRequestOC) header).getSignatureData());
            if (!valid) {
                throw new IllegalArgumentException(dataToDisplayHashMismatchMessage());
            }
        }

        /**
         * Tag 34 is required and tag 35 is optional. Each must pass a short-string check before
         * the outer parser maps it to a remote protection type or provider.
         */
        public final void readBiometricParams(TlvParser tlv) throws OrchestrationParsingException {
            String raw = tlv.getValueOrThrow((byte) 34);
            FieldValidators.validateShortString(raw, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE);
            OrchestrationProtectionsParsable$Remote$Types mask = getParser().getRemoteProtectionTypes(raw);
            ((RemoteTransactionValidationRequestOC) header).setRemoteProtectionType(mask);
            String provider = tlv.lookupValue((byte) 35);
            if (provider != null) {
                FieldValidators.validateShortString(provider, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE_PROVIDER);
                OrchestrationProtectionsParsable$Remote$Provider providerId = getParser().getRemoteProvider(provider);
                ((RemoteTransactionValidationRequestOC) header).setRemoteProtectionProvider(providerId);
            }
        }

        /**
         * The biometric block is optional: when findField returns null, no remote protection
         * values are set.
         */
        public final void readBiometricRequest() throws OrchestrationParsingException {
            String blob = getParser().findField((byte) 56);
            if (blob != null) {
                TlvParser parser = new TlvParser(blob, FieldType.SUB_CMD_AUTH_REQUEST_BIOMETRIC_PARAMETERS);
                readBiometricParams(parser);
            }
        }

        /**
         * Mirrors readBiometricParams for local protection, with tag 27 required and tag 28
         * optional.
         */
        public final void readProtectionType(TlvParser tlv) throws OrchestrationParsingException {
            String mask = tlv.getValueOrThrow((byte) 27);
            FieldValidators.validateShortString(mask, FieldType.LOCAL_PROTECTION_TYPE);
            OrchestrationProtectionsParsable$Local$Types parsed = getParser().getLocalProtectionTypes(mask);
            ((RemoteTransactionValidationRequestOC) header).setLocalProtectionType(parsed);
            String provider = tlv.lookupValue((byte) 28);
            if (provider != null) {
                FieldValidators.validateShortString(provider, FieldType.LOCAL_PROTECTION_TYPE_PROVIDER);
                OrchestrationProtectionsParsable$Local$Provider providerIdx = getParser().getLocalProtectionProvider(provider);
                ((RemoteTransactionValidationRequestOC) header).setLocalProtectionProvider(providerIdx);
            }
        }

        /**
         * Without tag 21, setExecutionBlockList is not called.
         */
        public final void readExecutionOrder(TlvParser tlv) {
            String rawOrder = tlv.lookupValue((byte) 21);
            if (rawOrder != null) {
                List<RemoteTransactionValidationRequestOC.ExecutionBlock> blocks = parseExecutionOrder(rawOrder);
                ((RemoteTransactionValidationRequestOC) header).setExecutionBlockList(blocks);
            }
        }

        // Splits the order string into two-character execution block codes.
        public final List<RemoteTransactionValidationRequestOC.ExecutionBlock> parseExecutionOrder(String input) {
            // Two characters at a time are taken from the front while at least two remain. For
            // "01020" this yields blocks for "01" and "02" and drops the trailing "0". If a string
            // shorter than two characters passes validation, the first substring throws
            // StringIndexOutOfBoundsException, which parse wraps with code 0.
            FieldValidators.validateNumericString(input, FieldType.EXECUTION_ORDER);
            List<RemoteTransactionValidationRequestOC.ExecutionBlock> types = new ArrayList<>();

            String inputString = input;
            String segment;
            do {
                segment = inputString.substring(0, 2);
                inputString = inputString.substring(2);
                RemoteTransactionValidationRequestOC.ExecutionBlock one = parseExecutionBlock(segment);
                types.add(one);
            } while (inputString.length() >= 2);
            return types;
        }

        /**
         * Tag 63 comes from the decrypted payload, must be numeric, and is the hash that
         * verifyIntegrity checks later.
         */
        public final void readDataToDisplayHash(TlvParser tlv) {
            String value = tlv.getValueOrThrow((byte) 63);
            FieldValidators.validateNumericString(value, FieldType.DATA_TO_DISPLAY_HASH);
            ((RemoteTransactionValidationRequestOC) header).setSignatureData(value);
        }

        /**
         * Tag 24 must be present and non-empty before it becomes the display data.
         */
        public final void readDataToDisplay(TlvParser tlv) {
            String text = tlv.getStringValue((byte) 24, FieldType.DATA_TO_DISPLAY);
            FieldValidators.requireNonNullAndNotEmpty(text, FieldType.DATA_TO_DISPLAY);
            ((RemoteTransactionValidationRequestOC) header).setDisplayData(text);
        }

        /**
         * Field 19 is mandatory. Its TLV content supplies the display text, then the local
         * protection settings, then the optional execution order.
         */
        public final void readAuthRequestParams() throws OrchestrationParsingException {
            String raw = getParser().readField((byte) 19);
            TlvParser tlv = new TlvParser(raw, FieldType.SUB_CMD_AUTH_REQUEST_PARAMETERS);
            readDataToDisplay(tlv);
            readProtectionType(tlv);
            readExecutionOrder(tlv);
        }

        /**
         * Optional block: when present, it yields an optional challenge key and a required crypto
         * app index.
         */
        public final void readDigipassRequest() throws OrchestrationParsingException {
            String blob = getParser().findField((byte) 25);
            if (blob != null) {
                TlvParser tlv = new TlvParser(blob, FieldType.SUB_CMD_AUTH_REQUEST_DIGIPASS_PARAMETERS);
                readChallengeKey(tlv);
                readCryptoAppIndex(tlv);
            }
        }

        /**
         * An optional tag 26 value is checked against length 10 before it is stored as the
         * challenge key.
         */
        public final void readChallengeKey(TlvParser tlv) {
            String key = tlv.lookupValue((byte) 26);
            if (key != null) {
                FieldValidators.validateLength(key, FieldType.CHALLENGE_KEY, 10);
                ((RemoteTransactionValidationRequestOC) header).setChallengeKey(key);
            }
        }

        /**
         * Field 23 is stored in its encrypted form as the message. It is then decrypted using the
         * outer parser's userIdentifier field, and the plaintext is parsed as TLV. The session and
         * request identifiers and the display hash are read from that plaintext rather than from
         * the outer command.
         */
        public final void readDataToSign() throws OrchestrationParsingException {
            String encryptedData = getParser().readField((byte) 23);
            FieldType field = FieldType.ENCRYPTED_DATA_TO_SIGN;
            FieldValidators.validateNumericString(encryptedData, field);
            ((RemoteTransactionValidationRequestOC) header).setMessage(encryptedData);

            AbstractCommandParser parser = RemoteTransactionParser.this;
            String decipheredData = parser.decryptPayload(encryptedData, field, parser.userIdentifier);
            TlvParser nestedParser = new TlvParser(decipheredData, FieldType.DATA_TO_SIGN);
            readHeaders(nestedParser);
            readDataToDisplayHash(nestedParser);
        }

        /**
         * Only indexes 1 to 8 inclusive are accepted, so 0 or 9 throws IllegalArgumentException. A
         * null from getByteValue would throw NullPointerException on unboxing. parse wraps either
         * exception with code 0.
         */
        public final void readCryptoAppIndex(TlvParser tlv) {
            Byte index = tlv.getByteValue((byte) 30, FieldType.CRYPTO_APP_INDEX_DATA);
            if (index < 1 || index > 8) {
                throw new IllegalArgumentException(invalidCryptoAppIndexMessage());
            }
            ((RemoteTransactionValidationRequestOC) header).setUserChoiceCode(index);
        }

        /**
         * Converts a two-character segment to one byte, then looks up the block with that value.
         */
        public final RemoteTransactionValidationRequestOC.ExecutionBlock parseExecutionBlock(String segment) {
            return RemoteTransactionValidationRequestOC.ExecutionBlock.fromValue(ByteCodec.parseSingleByte(segment, FieldType.EXECUTION_BLOCK));
        }

        public final void readSessionNonce() throws OrchestrationParsingException {
            String nonce = getParser().readIdentifier();
            header.setKey(nonce);
        }

        /**
         * Unlike the response, the request reads its session and request identifiers later from
         * the decrypted payload, and it applies a return code instead of reading a sequence
         * number.
         */
        public final void readCommonFields() throws OrchestrationParsingException {
            readUserIdentifier();
            readDomain();
            readSerialNumber();
            // The header fields above are read before applyReturnCode, and the nonce after it.
            applyReturnCode(header);
            readSessionNonce();
        }
    }

    public class ResponseBuilder extends BuilderBase {
        /**
         * Follows the same pattern as the request builder but has no integrity check. It reads the
         * common fields, the mandatory fields 31 and 32, the optional biometric model, and finally
         * the mandatory field 17.
         */
        public CommandMessage build() throws OrchestrationParsingException {
            RemoteTransactionValidationResponseOC result = new RemoteTransactionValidationResponseOC();
            header = result;
            populateResponse(result);

            readCommonFields();
            sendCommand();
            readAuthResponseParams();
            readDigipassResponse();
            readBiometricModel();
            readCddcData();

            return result;
        }

        public final void readDomain() throws OrchestrationParsingException {
            String domain = getDomain();
            ((RemoteTransactionValidationResponseOC) header).setDomain(domain);
        }

        public final void readAuthResponseParams() throws OrchestrationParsingException {
            String raw = getParser().readField((byte) 31);
            TlvParser tlv = new TlvParser(raw, FieldType.SUB_CMD_AUTH_RESPONSE_PARAMETERS);
            readReturnCode(tlv);
            readUserChoice(tlv);
        }

        /**
         * The tag 61 byte is converted through CommandMapper before it is stored as the user
         * choice.
         */
        public final void readUserChoice(TlvParser tlv) {
            byte rawChoice = tlv.getByteValue((byte) 61, FieldType.USER_CHOICE);
            ((RemoteTransactionValidationResponseOC) header).setUserChoice(CommandMapper.toRemoteTransactionChoice(rawChoice));
        }

        /**
         * Tag 48 must be present and non-empty, pass the charset check, and pass the length check
         * against 16.
         */
        public final void readSignatureData(TlvParser tlv) {
            String signature = tlv.getValueOrThrow((byte) 48);
            FieldValidators.requireNonNullAndNotEmpty(signature, FieldType.SIGNATURE_DATA);
            FieldValidators.checkCharset(signature, FieldType.SIGNATURE_DATA);
            FieldValidators.checkMaxLength(signature, 16, signatureDataLengthMessage());
            ((RemoteTransactionValidationResponseOC) header).setSignatureData(signature);
        }

        /**
         * Uses the same tag and length rule as the request side, but the key is stored through
         * setDisplayData.
         */
        public final void readChallengeKey(TlvParser tlv) {
            String key = tlv.lookupValue((byte) 26);
            if (key != null) {
                FieldValidators.validateLength(key, FieldType.CHALLENGE_KEY, 10);
                ((RemoteTransactionValidationResponseOC) header).setDisplayData(key);
            }
        }

        /**
         * Field 32 is read with readField here, while the request side uses findField and skips
         * the block on null. It must carry signature data and may carry a challenge key.
         */
        public final void readDigipassResponse() throws OrchestrationParsingException {
            String raw = getParser().readField((byte) 32);
            TlvParser tlv = new TlvParser(raw, FieldType.SUB_CMD_AUTH_RESPONSE_DIGIPASS_PARAMETERS);
            readSignatureData(tlv);
            readChallengeKey(tlv);
        }

        /**
         * The integer in tag 2 becomes the header status.
         */
        public final void readReturnCode(TlvParser tlv) {
            int code = tlv.getIntValue((byte) 2, FieldType.RETURN_CODE);
            header.setStatus(code);
        }

        /**
         * Field 38 is optional, but if present it must be non-empty and pass the charset check.
         */
        public final void readBiometricModel() throws OrchestrationParsingException {
            String model = getParser().findField((byte) 38);
            if (model != null) {
                FieldValidators.requireNotEmpty(model, FieldType.BIOMETRIC_MODEL);
                FieldValidators.checkCharset(model, FieldType.BIOMETRIC_MODEL);
                ((RemoteTransactionValidationResponseOC) header).setBiometricModel(model);
            }
        }

        /**
         * Tag 17 must be non-empty; it is stored as the data hash.
         */
        public final void readCddcData() throws OrchestrationParsingException {
            String cddc = getParser().readString((byte) 17, FieldType.CDDC_DATA);
            FieldValidators.requireNonNullAndNotEmpty(cddc, FieldType.CDDC_DATA);
            ((RemoteTransactionValidationResponseOC) header).setDataHash(cddc);
        }

        public final void readSerialNumber() throws OrchestrationParsingException {
            String serialNumber = getSerialNumber();
            ((RemoteTransactionValidationResponseOC) header).setSerialNumber(serialNumber);
        }

        /**
         * The byte returned by the outer parser's readSequenceNumber is stored as the status code.
         */
        public final void readSequenceNumber() throws OrchestrationParsingException {
            Byte sequenceNumber = RemoteTransactionParser.this.readSequenceNumber(FieldType.SEQUENCE_NUMBER);
            ((RemoteTransactionValidationResponseOC) header).setStatusCode(sequenceNumber);
        }

        public final void readUserIdentifier() throws OrchestrationParsingException {
            String userIdentifier = getUserIdentifier();
            ((RemoteTransactionValidationResponseOC) header).setUserIdentifier(userIdentifier);
        }

        /**
         * Session and request identifiers are read from the outer parser here, after the domain
         * and before the serial number.
         */
        public final void readCommonFields() throws OrchestrationParsingException {
            readUserIdentifier();
            readDomain();
            readHeaders(getParser());
            readSerialNumber();
            readSequenceNumber();
            readSessionNonce();
        }

        public final void readSessionNonce() throws OrchestrationParsingException {
            String nonce = getParser().readIdentifier();
            header.setKey(nonce);
        }
    }

    // Decodes an embedded message text.
    public static String signatureDataLengthMessage() {
        byte[] out = new byte[74];
        int[] raw = new int[] {
            166, 210, 206, 220, 194, 232, 234, 228, 202, 64, 200, 194, 232, 194, 64, 218, 234, 230, 232, 64, 196, 202, 64, 194, 220, 64, 208, 202, 240, 194, 200, 202, 198, 210, 218, 194, 216, 65, 230, 232, 228, 210, 220, 206, 65, 222, 204, 65, 216, 202, 220, 206, 232, 208, 65, 234, 224, 65, 232, 222, 65, 99, 109, 65, 198, 208, 194, 228, 194, 198, 232, 202, 228, 230
        };
        // Each table entry has twice its index subtracted, is rotated right by one bit within 8
        // bits, and then has the index added back. The array length and the loop bound must both
        // match the table's 74 entries.
        for (int i = 0; i < 74; i++) {
            int value = raw[i];
            value = value - i - i;
            value = value & 0xFF;
            // OR-ing the two shifted parts and masking with 0xFF keeps the rotation inside one
            // byte.
            int rotated = (value >> 1) | (value << 7);
            rotated = rotated & 0xFF;
            rotated = rotated + i;
            out[i] = (byte) rotated;
        }
        // The bytes become text through the platform default charset.
        return new String(out);
    }

    // Decodes an embedded message text.
    public static String invalidCryptoAppIndexMessage() {
        byte[] out = new byte[49];
        int[] raw = new int[] {
            176, 223, 230, 221, 225, 220, 141, 206, 221, 221, 217, 214, 208, 206, 225, 214, 220, 219, 141, 214, 219, 209, 210, 229, 141, 209, 206, 225, 206, 141, 218, 226, 224, 225, 141, 207, 210, 141, 211, 223, 220, 218, 141, 158, 141, 225, 220, 141, 165
        };
        // The index is subtracted and then added back, so each byte is its table entry minus 206
        // plus the code of 'a'. The loop bound and array length must both stay at 49.
        for (int i = 0; i < 49; i++) {
            int value = raw[i];
            value = value - i;
            value = value - 206;
            value = value + "a".charAt(0);
            value = value + i;
            out[i] = (byte) value;
        }
        return new String(out);
    }

    // Decodes an embedded message text.
    public static String dataToDisplayHashMismatchMessage() {
        byte[] out = new byte[37];
        int[] raw = new int[] {
            245, 16, 33, 12, 201, 27, 20, 195, 5, 8, 16, 11, 5, 248, 14, 179, 242, 253, 241, 171, 241, 232, 248, 235, 161, 227, 236, 155, 231, 230, 233, 147, 222, 208, 225, 206, 209
        };
        // Each byte is its table entry minus 177 plus twice the index; the cast to byte keeps only
        // the low 8 bits.
        for (int i = 0; i < 37; i++) {
            int value = raw[i];
            value = value - 177;
            value = value + i;
            value = value + i;
            out[i] = (byte) value;
        }
        return new String(out);
    }

}
