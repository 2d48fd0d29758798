/*
 * Turns a command string into a remote-authentication request or response object. parse reads the
 * command type and, for type 9 or 10, runs RequestBuilder or ResponseBuilder. Each builder assigns
 * a new message object to the shared header field, then fills it by reading TLV tags from the
 * outer parser and from nested TLV blocks, in a fixed order. Some steps depend on earlier ones:
 * the response's signature-data check uses the user choice read just before it, and the request's
 * hash check compares values taken from two separate blocks. Parsing failures are mapped to
 * OrchestrationParsingException with code 3 or 0, but some runtime errors pass through unchanged.
 */
package app.commands;

import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.ErrorType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

import app.orchestration.ByteCodec;
import app.orchestration.CommandMapper;
import app.orchestration.CommandMessage;
import app.orchestration.FieldValidators;
import app.orchestration.ProtocolCodeMapper;
import app.orchestration.SecureChannelDecipherer;
import app.orchestration.SerializationException;
import app.orchestration.TlvParser;
import app.orchestration.ValueHasher;

import java.util.ArrayList;
import java.util.List;

public class RemoteAuthenticationDeserializer extends AbstractCommandParser {

    /**
     * The decipherer is checked by the static openSecureChannel inside the super(...) argument,
     * because Java allows no instance code to run before the superclass constructor.
     */
    public RemoteAuthenticationDeserializer(SecureChannelDecipherer c) throws OrchestrationParsingException {
    super(openSecureChannel(c));
}

/**
 * Wraps a serializer runtime error in the checked parsing exception. The original error is kept
 * inside the SerializationException with the given code and also as the cause.
 */
public static OrchestrationParsingException newParsingError(int code, SerializerRuntimeException e) {
        return new OrchestrationParsingException(new SerializationException(code, e), e);
    }

/**
 * Returns the decipherer unchanged when requireNonNull accepts it. A null decipherer surfaces as a
 * parsing error with code 3 instead of an unchecked exception.
 */
public static SecureChannelDecipherer openSecureChannel(SecureChannelDecipherer secureChannelCipher) throws OrchestrationParsingException {
        try {
        return FieldValidators.requireNonNull(secureChannelCipher, FieldType.SECURE_CHANNEL_DECIPHERER);
    } catch (SerializerRuntimeException e) {
        throw newParsingError(3, e);
    }
}

    public static String invalidCryptoAppIndexMessage() {
        // The message text is rebuilt on each call from the value table. Each entry is shifted by
        // twice its index and a fixed offset, then narrowed to a byte. new String(bytes) uses the
        // platform default charset.
        byte[] bytes = new byte[49];
        int[] values = new int[]{148, 193, 198, 187, 189, 182, 101, 164, 177, 175, 169, 164, 156, 152, 169, 156, 160, 157, 77, 148, 151, 139, 138, 155, 65, 131, 126, 143, 122, 55, 130, 136, 132, 131, 45, 109, 110, 39, 107, 117, 112, 108, 29, 44, 25, 107, 100, 19, 41};
        for (int idx = 0; idx < 49; idx++) {
            bytes[idx] = (byte) (values[idx] + idx + idx - 168 - 169);
        }
        return new String(bytes);
    }

    public static String dataToDisplayHashMismatchMessage() {
        // Each entry is adjusted by a fixed offset plus its index and then narrowed to a byte.
        // This message is thrown by validateProtection when the hash check fails.
        byte[] bytes = new byte[37];
        int[] values = new int[]{8, 36, 54, 34, 224, 51, 45, 221, 32, 36, 45, 41, 36, 24, 47, 213, 21, 33, 22, 209, 24, 16, 33, 21, 204, 15, 25, 201, 22, 22, 26, 197, 17, 4, 22, 4, 8};
        for (int idx = 0; idx < 37; idx++) {
            bytes[idx] = (byte) (values[idx] - 249 + 53 + idx);
        }
        return new String(bytes);
    }

    public static String missingSignatureDataMessage() {
        // Each entry is rotated left by three bits within eight bits and then XORed with a
        // constant. Both response builder paths throw this text when choice code 1 has no
        // signature data.
        byte[] bytes = new byte[54];
        int[] values = new int[]{22, 81, 144, 177, 80, 242, 210, 50, 208, 120, 240, 80, 242, 80, 120, 81, 18, 120, 209, 80, 177, 240, 80, 242, 145, 50, 83, 120, 81, 176, 120, 214, 18, 208, 50, 120, 16, 113, 145, 81, 16, 208, 120, 81, 18, 120, 84, 16, 16, 208, 114, 242, 208, 240};
        for (int idx = 0; idx < 54; idx++) {
            int tmp = values[idx];
            tmp = (tmp & 255) >> 5 | tmp << 3;
            tmp &= 255;
            tmp ^= 227;
            bytes[idx] = (byte) tmp;
        }
        return new String(bytes);
    }

    public static String signatureDataLengthMessage() {
        // Each entry gets a fixed offset, is rotated left by three bits within eight bits, and
        // then has its index subtracted. The result is passed to checkMaxLength in
        // readSignatureData.
        byte[] bytes = new byte[74];
        int[] values = new int[]{18, 245, 213, 214, 84, 215, 23, 215, 85, 205, 117, 53, 184, 117, 109, 55, 88, 56, 120, 14, 118, 247, 110, 183, 120, 207, 248, 184, 58, 119, 248, 56, 24, 249, 153, 56, 186, 80, 219, 27, 251, 250, 187, 250, 49, 59, 58, 145, 59, 122, 188, 251, 189, 91, 114, 61, 189, 211, 125, 253, 51, 117, 54, 147, 28, 221, 28, 94, 92, 189, 255, 61, 255, 63};
        for (int idx = 0; idx < 74; idx++) {
            int tmp = values[idx];
            tmp = tmp + 150 - 62;
            tmp = (tmp & 255) >> 5 | tmp << 3;
            tmp &= 255;
            tmp -= idx;
            bytes[idx] = (byte) tmp;
        }
        return new String(bytes);
    }

    @Override
    public CommandMessage parse(String input) throws OrchestrationParsingException {
        try {
            // Only type 9 (request) and type 10 (response) build a message.
            byte commandType = parseCommand(input);

            if (commandType == 9) {
                return buildRequest();
            } else if (commandType == 10) {
                return buildResponse();
            }

        } catch (SerializerRuntimeException runtimeEx) {
            // Every handler throws. An exception thrown from inside a catch clause is not caught
            // by the later catch clauses of the same try, so it leaves parse directly.
            handleRuntimeError(runtimeEx);
        } catch (OrchestrationParsingException parseEx) {
            handleParsingError(parseEx);
        } catch (Exception genericEx) {
            handleGenericError(genericEx);
        }
        // Reached only when the command type is neither 9 nor 10, so the caller gets null rather
        // than an error.
        return null;
    }

    public final void handleParsingError(OrchestrationParsingException parsingException) throws OrchestrationParsingException {
        // A code-3 error is rebuilt with the same code and cause. An exception with no error
        // object, or with any other code, is reported as code 0 through handleGenericError.
        if (parsingException.getError() != null && parsingException.getError().getCode() == 3) {
            throw new OrchestrationParsingException(new SerializationException(parsingException.getError().getCode(), parsingException.getCause()), parsingException.getCause());
        } else {
            handleGenericError(parsingException);
        }
    }

    public final void handleRuntimeError(SerializerRuntimeException runtimeException) throws OrchestrationParsingException {
        // Check specific error types and convert them
        if (runtimeException.matches(ErrorType.NULL, FieldType.COMMAND_TYPE)) {
            // A missing command type maps to code 3, and a missing data-to-hash or
            // hash-to-validate value maps to code 0. Any other runtime error is rethrown as is
            // and, being unchecked, escapes parse without wrapping.
            throw newParsingError(3, runtimeException);
        } else if (runtimeException.matches(ErrorType.NULL, FieldType.DATA_TO_HASH)
                || runtimeException.matches(ErrorType.NULL, FieldType.HASH_TO_VALIDATE)) {
            throw newParsingError(0, runtimeException);
        }
        throw runtimeException;
    }

    public final void handleGenericError(Exception e) throws OrchestrationParsingException {
        // Always uses code 0 and keeps the original exception as the cause.
        throw new OrchestrationParsingException(new SerializationException(0, e), e);
    }

    // REQUEST (0x09)
    public final CommandMessage buildRequest() throws OrchestrationParsingException {
        return new RequestBuilder().build();
    }

    // RESPONSE (0x0A)
    public final CommandMessage buildResponse() throws OrchestrationParsingException {
        return new ResponseBuilder().build();
    }

    public class ResponseBuilder extends CommandBuilder {

        public CommandMessage build() throws OrchestrationParsingException {
            // The read methods cast header back to the response type, so it must be assigned here
            // before any of them run.
            RemoteAuthenticationResponseOC response = (RemoteAuthenticationResponseOC) (header = new RemoteAuthenticationResponseOC());
            populateResponse(response);
            readCommonFields();
            sendCommand();
            // Must run before readDigipassParameters, because readUserChoice sets the choice that
            // both signature-data checks read back from the header.
            readSubCommandParameters();
            readDigipassParameters();
            readBiometricModel();
            readCddcData();
            return header;
        }

        public final void readChallengeKey(TlvParser parser) {
            // Tag 26 is optional. When present, it is checked by validateLength with 10 and stored
            // through setPublicKey.
            String challengeKey = parser.lookupValue((byte) 26);
            if (challengeKey != null) {
                FieldValidators.validateLength(challengeKey, FieldType.CHALLENGE_KEY, 10);
                ((RemoteAuthenticationResponseOC) header).setPublicKey(challengeKey);
            }
        }

        public final void readBiometricModel() throws OrchestrationParsingException {
            // Tag 38 is optional. When present, it must be non-empty and pass the charset check,
            // and it is stored through setSignature.
            String biometric = getParser().findField((byte) 38);
            if (biometric != null) {
                FieldType fieldType = FieldType.BIOMETRIC_MODEL;
                FieldValidators.requireNotEmpty(biometric, fieldType);
                FieldValidators.checkCharset(biometric, fieldType);
                ((RemoteAuthenticationResponseOC) header).setSignature(biometric);
            }
        }

        public final void readReturnCode(TlvParser subCommandParser) {
            // Reads tag 2 of the sub-command block as an int and stores it as the header status.
            header.setStatus(subCommandParser.getIntValue((byte) 2, FieldType.RETURN_CODE));
        }

        public final void readCddcData() throws OrchestrationParsingException {
            // Tag 17 is read and then required to be non-null and non-empty, so a response without
            // CDDC data fails here, at the last step of build.
            String cddData = getParser().readString((byte) 17, FieldType.CDDC_DATA);
            FieldValidators.requireNonNullAndNotEmpty(cddData, FieldType.CDDC_DATA);
            ((RemoteAuthenticationResponseOC) header).setCddcData(cddData);
        }

        public final void readSignatureData(TlvParser parser) {
            String signatureData = parser.lookupValue((byte) 48);
            // The choice code is derived from the choice already on the header, so this depends on
            // readUserChoice having run first.
            byte remoteAuthChoiceCode = ProtocolCodeMapper.toRemoteAuthChoiceCode(((RemoteAuthenticationResponseOC) header).getChoice());
            if (signatureData == null) {
                // Missing signature data is an error only when the choice code is 1. For any other
                // code the field is simply left unset.
                if (1 == remoteAuthChoiceCode) {
                    throw new IllegalArgumentException(missingSignatureDataMessage());
                }
                return;
            }
            FieldType signatureDataType = FieldType.SIGNATURE_DATA;
            FieldValidators.requireNotEmpty(signatureData, signatureDataType);
            FieldValidators.checkCharset(signatureData, signatureDataType);
            // Besides being non-empty and charset-checked, the value is limited to 16 by
            // checkMaxLength, which receives the prebuilt length message.
            FieldValidators.checkMaxLength(signatureData, 16, signatureDataLengthMessage());
            ((RemoteAuthenticationResponseOC) header).setSignatureData(signatureData);
        }

        public final void readKey() throws OrchestrationParsingException {
            String key = getParser().readIdentifier();
            header.setKey(key);
        }

        public final void readUserChoice(TlvParser subCommandParser) {
            // Tag 61 is read as a single byte and mapped through CommandMapper into the choice
            // enum.
            byte userChoiceCode = subCommandParser.getByteValue((byte) 61, FieldType.USER_CHOICE);
            ((RemoteAuthenticationResponseOC) header).setChoice(CommandMapper.toRemoteAuthChoice(userChoiceCode));
        }

        public final void readDigipassParameters() throws OrchestrationParsingException {
            // Without tag 32, neither the signature data nor the challenge key is read; choice
            // code 1 still requires signature data.
            String digipassParameters = getParser().findField((byte) 32);
            if (digipassParameters == null) {
                if (1 == ProtocolCodeMapper.toRemoteAuthChoiceCode(((RemoteAuthenticationResponseOC) header).getChoice())) {
                    throw new IllegalArgumentException(missingSignatureDataMessage());
                }
                return;
            }

            // The tag-32 value is itself TLV-encoded, so a nested parser reads the signature data
            // (tag 48) and the challenge key (tag 26) from it.
            TlvParser parser = new TlvParser(digipassParameters, FieldType.SUB_CMD_AUTH_RESPONSE_DIGIPASS_PARAMETERS);
            readSignatureData(parser);
            readChallengeKey(parser);
        }

        public final void readDomain() throws OrchestrationParsingException {
            ((RemoteAuthenticationResponseOC) header).setDomain(getDomain());
        }

        public final void readSubCommandParameters() throws OrchestrationParsingException {
            // Tag 31 is read with readField and used without a null check. Its nested block
            // supplies the return code first and then the user choice.
            String subCommandHex = getParser().readField((byte) 31);
            TlvParser subCommandParser = new TlvParser(subCommandHex, FieldType.SUB_CMD_AUTH_RESPONSE_PARAMETERS);
            readReturnCode(subCommandParser);
            readUserChoice(subCommandParser);
        }

        /**
         * Calls the deserializer's method through the outer instance. An inner method with the
         * same name shadows every outer method of that name, whatever its parameters. The value is
         * stored through setResultCode.
         */
        public final void readSequenceNumber() throws OrchestrationParsingException {
            ((RemoteAuthenticationResponseOC) header).setResultCode(RemoteAuthenticationDeserializer.this.readSequenceNumber(FieldType.SEQUENCE_NUMBER));
        }

        public final void readSerialNumber() throws OrchestrationParsingException {
            ((RemoteAuthenticationResponseOC) header).setSerialNumber(getSerialNumber());
        }

        public final void readCommonFields() throws OrchestrationParsingException {
            // readHeaders on the outer parser runs between the domain and the serial number. The
            // key is read last.
            readUserIdentifier();
            readDomain();
            readHeaders(getParser());
            readSerialNumber();
            readSequenceNumber();
            readKey();
        }

        public final void readUserIdentifier() throws OrchestrationParsingException {
            ((RemoteAuthenticationResponseOC) header).setUserId(getUserIdentifier());
        }
    }

    public class RequestBuilder extends CommandBuilder {

        public final RemoteAuthenticationRequestOC.ExecutionBlock parseExecutionBlock(String value) {
            // Converts a two-character block into a single byte and maps that byte to an
            // ExecutionBlock constant.
            return RemoteAuthenticationRequestOC.ExecutionBlock.fromValue(ByteCodec.parseSingleByte(value, FieldType.EXECUTION_BLOCK));
        }

        public CommandMessage build() throws OrchestrationParsingException {
            // Same pattern as the response builder: header must hold the request object before the
            // read methods cast it.
            RemoteAuthenticationRequestOC request = (RemoteAuthenticationRequestOC) (header = new RemoteAuthenticationRequestOC());
            populateResponse(request);
            readHeaderFields();
            readEncryptedDataToSign();
            sendCommand();
            readSubCommandParameters();
            // Must come after readEncryptedDataToSign, which sets the title from the decrypted
            // hash, and after readSubCommandParameters, which sets the description. Otherwise the
            // comparison sees unset values.
            validateProtection();
            readDigipassParameters();
            readBiometricParameters();
            return header;
        }

        public final void readChallengeKey(TlvParser parser) {
            String challengeKey = parser.lookupValue((byte) 26);
            if (challengeKey != null) {
                FieldValidators.validateLength(challengeKey, FieldType.CHALLENGE_KEY, 10);
                ((RemoteAuthenticationRequestOC) header).setDeviceName(challengeKey);
            }
        }

        // True when neither the data to display nor its hash is present
        public final boolean isValidPair(String dataToDisplay, String dataToDisplayHash) {
            return ByteCodec.isNullOrEmpty(dataToDisplay) && ByteCodec.isNullOrEmpty(dataToDisplayHash);
        }

        public final List<RemoteAuthenticationRequestOC.ExecutionBlock> parseExecutionOrder(String executionOrder) {
            // Splits the string into two-character blocks. For example, "0102" yields blocks "01"
            // and "02". The loop stops once fewer than two characters remain, so a trailing single
            // character is not parsed.
            FieldValidators.validateNumericString(executionOrder, FieldType.EXECUTION_ORDER);
            List<RemoteAuthenticationRequestOC.ExecutionBlock> result = new ArrayList<>();
            do {
                String block = executionOrder.substring(0, 2);
                executionOrder = executionOrder.substring(2);
                result.add(parseExecutionBlock(block));
            } while (executionOrder.length() >= 2);
            return result;
        }

        public final void readKey() throws OrchestrationParsingException {
            String key = getParser().readIdentifier();
            header.setKey(key);
        }

        public final void readCryptoAppIndex(TlvParser parser) {
            // Tag 30 is read as a byte and must lie in 1..8 inclusive. For example, 0 or 9 throws,
            // while 8 is stored through setTimeout.
            Byte cryptoAppIndex = parser.getByteValue((byte) 30, FieldType.CRYPTO_APP_INDEX_DATA);
            if (cryptoAppIndex < 1 || cryptoAppIndex > 8) {
                throw new IllegalArgumentException(invalidCryptoAppIndexMessage());
            }
            ((RemoteAuthenticationRequestOC) header).setTimeout(cryptoAppIndex);
        }

        public final void readDigipassParameters() throws OrchestrationParsingException {
            // Tag 25 is optional. Without it, neither the challenge key nor the crypto app index
            // is read.
            String digipassParameters = getParser().findField((byte) 25);
            if (digipassParameters == null) return;

            TlvParser parser = new TlvParser(digipassParameters, FieldType.SUB_CMD_AUTH_REQUEST_DIGIPASS_PARAMETERS);
            readChallengeKey(parser);
            readCryptoAppIndex(parser);
        }

        public final void readDataToDisplay(TlvParser subCommandParser) {
            FieldType dataToDisplayType = FieldType.DATA_TO_DISPLAY;
            // Tag 24 is optional. When present, it must be non-empty and is stored as the
            // description that validateProtection later hashes.
            String dataToDisplay = subCommandParser.convert((byte) 24, dataToDisplayType);
            if (dataToDisplay != null) {
                FieldValidators.requireNotEmpty(dataToDisplay, dataToDisplayType);
                ((RemoteAuthenticationRequestOC) header).setDescription(dataToDisplay);
            }
        }

        public final void readEncryptedDataToSign() throws OrchestrationParsingException {
            // Tag 22 is validated as a numeric string and stored raw as the challenge before it is
            // decrypted.
            String encryptedData = getParser().readField((byte) 22);
            FieldType encryptedDataType = FieldType.ENCRYPTED_DATA_TO_SIGN;
            FieldValidators.validateNumericString(encryptedData, encryptedDataType);
            ((RemoteAuthenticationRequestOC) header).setChallenge(encryptedData);

            // Decrypts using the userIdentifier field held by the base class. The plaintext is
            // parsed as its own TLV block.
            String decryptedData = decryptPayload(encryptedData, encryptedDataType, userIdentifier);

            TlvParser dataParser = new TlvParser(decryptedData, FieldType.DATA_TO_SIGN);
            // The header fields are read from the decrypted block here, whereas the response
            // builder reads them from the outer parser.
            readHeaders(dataParser);
            readDataToDisplayHash(dataParser);
        }

        public final void readDataToDisplayHash(TlvParser dataParser) {
            // Tag 63 is optional. When present, it must be a numeric string and is stored through
            // setTitle as the hash that validateProtection checks.
            String hash = dataParser.lookupValue((byte) 63);
            if (hash != null) {
                FieldValidators.validateNumericString(hash, FieldType.DATA_TO_DISPLAY_HASH);
                ((RemoteAuthenticationRequestOC) header).setTitle(hash);
            }
        }

        public final void readDomain() throws OrchestrationParsingException {
            ((RemoteAuthenticationRequestOC) header).setDomain(getDomain());
        }

        public final void readExecutionOrder(TlvParser subCommandParser) {
            // Tag 21 is optional. When present, it is split into execution blocks in the order
            // given.
            String executionOrder = subCommandParser.lookupValue((byte) 21);
            if (executionOrder != null) {
                ((RemoteAuthenticationRequestOC) header).setExecutionBlocks(parseExecutionOrder(executionOrder));
            }
        }

        public final void readSubCommandParameters() throws OrchestrationParsingException {
            // Tag 19 is read with readField. Its nested block is read for the data to display,
            // then the local protection, then the execution order.
            String subCommandHex = getParser().readField((byte) 19);
            TlvParser subCommandParser = new TlvParser(subCommandHex, FieldType.SUB_CMD_AUTH_REQUEST_PARAMETERS);
            readDataToDisplay(subCommandParser);
            readLocalProtection(subCommandParser);
            readExecutionOrder(subCommandParser);
        }

        public final void readLocalProtection(TlvParser subCommandParser) throws OrchestrationParsingException {
            // Tag 27 is fetched with getValueOrThrow, whereas the provider in tag 28 is optional.
            // Both are validated as short strings and then mapped through the outer parser.
            String localType = subCommandParser.getValueOrThrow((byte) 27);
            FieldValidators.validateShortString(localType, FieldType.LOCAL_PROTECTION_TYPE);
            ((RemoteAuthenticationRequestOC) header).setLocalType(getParser().getLocalProtectionTypes(localType));

            String localProvider = subCommandParser.lookupValue((byte) 28);
            if (localProvider != null) {
                FieldValidators.validateShortString(localProvider, FieldType.LOCAL_PROTECTION_TYPE_PROVIDER);
                ((RemoteAuthenticationRequestOC) header).setLocalProvider(getParser().getLocalProtectionProvider(localProvider));
            }
        }

        public final void readBiometricParameters() throws OrchestrationParsingException {
            // Tag 56 is optional. When present, its nested block must carry the remote protection
            // type.
            String biometricParams = getParser().findField((byte) 56);
            if (biometricParams == null) return;

            TlvParser parser = new TlvParser(biometricParams, FieldType.SUB_CMD_AUTH_REQUEST_BIOMETRIC_PARAMETERS);
            readRemoteBiometricProtection(parser);
        }

        public final void readRemoteBiometricProtection(TlvParser parser) throws OrchestrationParsingException {
            // Tag 34 is fetched with getValueOrThrow and tag 35 is optional. Both are validated as
            // short strings and mapped through the outer parser.
            String remoteType = parser.getValueOrThrow((byte) 34);
            FieldValidators.validateShortString(remoteType, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE);
            ((RemoteAuthenticationRequestOC) header).setRemoteType(getParser().getRemoteProtectionTypes(remoteType));
            String remoteProvider = parser.lookupValue((byte) 35);
            if (remoteProvider != null) {
                FieldValidators.validateShortString(remoteProvider, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE_PROVIDER);
                ((RemoteAuthenticationRequestOC) header).setRemoteProvider(getParser().getRemoteProvider(remoteProvider));
            }
        }

        public final void readSerialNumber() throws OrchestrationParsingException {
            ((RemoteAuthenticationRequestOC) header).setSerialNumber(getSerialNumber());
        }

        /**
         * applyReturnCode runs after the identifier, domain, serial number and key are read from the
         * outer parser.
         */
        public final void readHeaderFields() throws OrchestrationParsingException {
            readUserIdentifier();
            readDomain();
            readSerialNumber();
            readKey();
            applyReturnCode(header);
        }

        public final void readUserIdentifier() throws OrchestrationParsingException {
            ((RemoteAuthenticationRequestOC) header).setUserId(getUserIdentifier());
        }

        public final void validateProtection() {
            // Passes when both values are absent or empty. Otherwise verifyHash decides, so a
            // description without a hash, or a hash without a description, also goes to
            // verifyHash.
            String dataToDisplay = ((RemoteAuthenticationRequestOC) header).getDescription();
            String dataToDisplayHash = ((RemoteAuthenticationRequestOC) header).getTitle();
            if (isValidPair(dataToDisplay, dataToDisplayHash)) return;
            if (ValueHasher.verifyHash(dataToDisplay, dataToDisplayHash)) return;
            // Reached only when at least one value is present and verifyHash rejects the pair.
            throw new IllegalArgumentException(dataToDisplayHashMismatchMessage());
        }
    }

    /**
     * The builders extend this type and are non-static inner classes, so each one is tied to a
     * deserializer instance and can call its methods.
     */
    public abstract static class CommandBuilder extends CommandBase {
    }
}
