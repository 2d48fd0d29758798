package app.commands;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;

import app.orchestration.ActivationStep1Request;
import app.orchestration.ActivationStep1Response;
import app.orchestration.ActivationStep2Request;
import app.orchestration.ActivationStep2Response;
import app.orchestration.ActivationStep3Command;
import app.orchestration.ActivationStep3Request;
import app.orchestration.ActivationStep4Command;
import app.orchestration.ActivationStep4Request;
import app.orchestration.CommandMessage;
import app.orchestration.FieldValidators;
import app.orchestration.SecureChannelDecipherer;
import app.orchestration.WrappedProtocolException;

/**
 * Reads the command type byte and hands the message to one inner reader per type. All readers
 * share this instance's parser and identity fields, so two parses on one instance overwrite each
 * other's state.
 */
public class CommandParser extends AbstractCommandParser {

    /**
     * Builds the suffix appended to the field type in the 16-character limit error. Each value is
     * XORed with its index, and then twice the index is subtracted.
     */
    public static String maxLength16Suffix() {
        byte[] b = new byte[60];
        int[] v = new int[]{32, 110, 123, 122, 120, 47, 104, 116, 56, 122, 136, 61, 140, 114, 154, 112, 148, 150, 149, 156, 129, 158, 142, 89, 187, 191, 188, 132, 186, 188, 66, 178, 134, 67, 146, 136, 146, 148, 230, 145, 88, 238, 238, 93, 224, 228, 82, 160, 166, 179, 245, 253, 253, 233, 251, 230, 220, 238, 220, 210};

        for(int i = 0; i < 60; ++i) {
            b[i] = (byte)((v[i] ^ i) - i - i);
        }

        return new String(b);
    }

    /**
     * Builds the suffix for the 26-character limit error. Each value is rotated right by 2 within
     * a byte, and then twice the index is subtracted.
     */
    public static String maxLength26Suffix() {
        byte[] b = new byte[60];
        int[] v = new int[]{128, 189, 229, 229, 241, 168, 185, 205, 192, 205, 10, 216, 2, 253, 82, 253, 18, 30, 30, 62, 86, 46, 98, 57, 142, 154, 154, 126, 154, 134, 113, 182, 154, 137, 194, 174, 218, 198, 3, 218, 193, 31, 19, 217, 51, 39, 241, 66, 90, 10, 31, 59, 39, 115, 55, 71, 147, 95, 155, 167};

        for(int i = 0; i < 60; ++i) {
            b[i] = (byte)(((v[i] & 255) >> 2 | v[i] << 6 & 255) - i - i);
        }

        return new String(b);
    }

    /**
     * Builds the suffix for the 512-character limit error. The values are copied over byte for
     * byte.
     */
    public static String maxLength512Suffix() {
        byte[] b = new byte[61];
        int[] v = new int[]{32, 109, 117, 115, 116, 32, 98, 101, 32, 97, 110, 32, 104, 101, 120, 97, 100, 101, 99, 105, 109, 97, 108, 32, 115, 116, 114, 105, 110, 103, 32, 111, 102, 32, 108, 101, 110, 103, 116, 104, 32, 117, 112, 32, 116, 111, 32, 53, 49, 50, 32, 99, 104, 97, 114, 97, 99, 116, 101, 114, 115};

        for(int i = 0; i < 61; ++i) {
            b[i] = (byte)v[i];
        }

        return new String(b);
    }

    public CommandParser(SecureChannelDecipherer secureChannel) {
        super(secureChannel);
    }

    @Override
    public CommandMessage parse(String message) throws OrchestrationParsingException {
        try {
            final byte input = parseCommand(message);
            switch (input) {
                case 1:
                    return parseClientHello();
                case 2:
                    return parseServerHello();
                case 3:
                    return parseClientEvidence();
                case 4:
                    return parseLicenseActivation();
                case 5:
                    return parseDeviceCode();
                case 6:
                    return parseInstanceActivation();
                case 7:
                    return parseCddc();
                case 8:
                    return parseSequenceCommand();
                default:
                    // Types outside 1 to 8 throw here. The catch below then rethrows them as a
                    // wrapped code 0.
                    throw new IllegalArgumentException(unknownCommandTypeMessage() + input);
            }
        } catch (OrchestrationParsingException e) {
            handleParseError(e);
        } catch (Exception e) {
            wrapUnexpected(e);
        }
        // Not reached in practice: each case returns or throws, and both catch paths always throw.
        // It is here only because the compiler cannot see that.
        return null;
    }

    /**
     * Parses a sequence command message, retrieving necessary data.
     *
     * @return parsed sequence command message.
     * @throws OrchestrationParsingException if parsing fails.
     */
    public final CommandMessage parseSequenceCommand() throws OrchestrationParsingException {
        return new SequenceParser().parse();
    }

    /**
     * Only collected code 3 keeps its code, and it carries over only the original cause. Any other
     * code, or no collected exception at all, becomes code 0 with the whole exception as cause.
     */
    public final void handleParseError(OrchestrationParsingException e) throws OrchestrationParsingException {
        if (e.getError() != null && e.getError().getCode() == 3) {
            throw new OrchestrationParsingException(new WrappedProtocolException(e.getError().getCode(), e.getCause()), e.getCause());
        }
        wrapUnexpected(e);
    }

    public final void wrapUnexpected(Exception e) throws OrchestrationParsingException {
        throw new OrchestrationParsingException(new WrappedProtocolException(0, e), e);
    }

    /**
     * Parses a client hello command message, retrieving necessary data.
     *
     * @throws OrchestrationParsingException if parsing fails
     */
    public final CommandMessage parseClientHello() throws OrchestrationParsingException {
        return new ClientHelloParser().parse();
    }

    /**
     * Parses a server hello command message, retrieving necessary data.
     *
     * @return parsed ServerHello command message.
     * @throws OrchestrationParsingException if parsing fails
     */
    public final CommandMessage parseServerHello() throws OrchestrationParsingException {
        return new ServerHelloParser().parse();
    }

    /**
     * Parses a client evidence command message, retrieving necessary data.
     *
     * @return parsed ClientEvidence command message.
     * @throws OrchestrationParsingException if parsing fails
     */
    public final CommandMessage parseClientEvidence() throws OrchestrationParsingException {
        return new ClientEvidenceParser().parse();
    }

    /**
     * Parses a license activation command message, retrieving necessary data.
     *
     * @return parsed LicenseActivation command message.
     * @throws OrchestrationParsingException if parsing fails
     */
    public final CommandMessage parseLicenseActivation() throws OrchestrationParsingException {
        return new LicenseActivationParser().parse();
    }

    /**
     * Parses a device code command message, retrieving necessary data.
     *
     * @return parsed DeviceCode command message.
     * @throws OrchestrationParsingException if parsing fails
     */
    public final CommandMessage parseDeviceCode() throws OrchestrationParsingException {
        return new DeviceCodeParser().parse();
    }

    /**
     * Parses a Cddc command message, retrieving necessary data.
     *
     * @return parsed Cddc command message.
     * @throws OrchestrationParsingException if parsing fails
     */
    public final CommandMessage parseCddc() throws OrchestrationParsingException {
        return new CddcParser().parse();
    }

    /**
     * Parses an InstanceActivation command message, retrieving necessary data.
     *
     * @return parsed InstanceActivation command message.
     * @throws OrchestrationParsingException if parsing fails
     */
    public final CommandMessage parseInstanceActivation() throws OrchestrationParsingException {
        return new InstanceActivationParser().parse();
    }

    /**
     * Parses multiple commands transmitted in a sequence number command message, retrieving necessary
     * data.
     */
    public class SequenceParser extends RegistrationReader {
        public ActivationStep4Command response;

        /**
         * Runs the reading job of multiple commands, in order.
         *
         * @return parsed response once all messages are read and populated in it.
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public CommandMessage parse() throws OrchestrationParsingException {
            // Unlike the other readers, the return code is read after sendCommand, so it comes
            // from the data loaded by loadDecipheredData. The identity fields and the sequence
            // number must be read before sendCommand, because they form the Credential.
            response = new ActivationStep4Command();
            populateResponse(response);
            parseUserIdentifier();
            parseDomain();
            parseSerialNumber();
            parseSequenceNoPassword();
            sendCommand();
            applyReturnCode(response);
            return response;
        }


        public final void parseSerialNumber() throws OrchestrationParsingException {
            response.setSessionKey(getSerialNumber());
        }

        public final void parseUserIdentifier() throws OrchestrationParsingException {
            response.setServerChallenge(getUserIdentifier());
        }

        public final void parseDomain() throws OrchestrationParsingException {
            response.setClientResponse(getDomain());
        }

        public final void parseSequenceNoPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.SEQUENCE_NUMBER_NO_PASSWORD;
            // Tag 44. This overwrites the shared sequenceNumber, which sendCommand then uses in
            // the Credential.
            sequenceNumber = CommandParser.this.getParser().readByte((byte) 44, fieldType);
            FieldValidators.validateByte(sequenceNumber, fieldType);
            response.setSequenceNumber(sequenceNumber);
        }

    }

    /**
     * Base of the command readers; reads the registration identifiers shared by several commands.
     */
    public abstract class RegistrationReader {
        public String readRegistrationNoPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD;
            String registrationNoPassword = CommandParser.this.getParser().readString((byte) 65, fieldType);
            FieldValidators.requireNonNullAndNotEmpty(registrationNoPassword, fieldType);
            return registrationNoPassword;
        }

        public String readRegistrationPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.REGISTRATION_IDENTIFIER_PASSWORD;
            String registrationPassword = CommandParser.this.getParser().readString((byte) 66, fieldType);
            FieldValidators.requireNonNullAndNotEmpty(registrationPassword, fieldType);
            return registrationPassword;
        }
    }

    /**
     * Parses multiple commands transmitted in a instance activation command message, retrieving
     * necessary data.
     */
    public class InstanceActivationParser extends RegistrationReader {
        public ActivationStep3Command response;

        /**
         * Runs the reading job of multiple commands, in order.
         *
         * @return parsed response once all messages are read and populated in it.
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public CommandMessage parse() throws OrchestrationParsingException {
            // This reader reads no identity fields and never calls sendCommand. It needs only the
            // header, the return code and the two activation messages.
            response = new ActivationStep3Command();
            populateResponse(response);
            applyReturnCode(response);
            parseActivationNoPassword();
            parseActivationPassword();
            return response;
        }

        public final void parseActivationNoPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.INSTANCE_ACTIVATION_MESSAGE_NO_PASSWORD;
            // Tag 13. The value must be a numeric string.
            String activationNoPassword = CommandParser.this.getParser().readField((byte) 13);
            FieldValidators.validateNumericString(activationNoPassword, fieldType);
            response.setSessionId(activationNoPassword);
        }

        public final void parseActivationPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.INSTANCE_ACTIVATION_MESSAGE_PASSWORD;
            // Tag 14. The value must be a numeric string.
            String activationPassword = CommandParser.this.getParser().readField((byte) 14);
            FieldValidators.validateNumericString(activationPassword, fieldType);
            response.setToken(activationPassword);
        }

    }

    /**
     * Parses multiple commands transmitted in a CDDC command message, retrieving necessary data.
     */
    public class CddcParser extends RegistrationReader {
        public ActivationStep4Request response;

        /**
         * Runs the reading job of multiple commands, in order.
         *
         * @return parsed response once all messages are read and populated in it.
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public CommandMessage parse() throws OrchestrationParsingException {
            // Everything up to and including the sequence numbers is read before sendCommand. The
            // CDDC data is read afterwards, from the loaded deciphered data. Moving parseCddcData
            // earlier would read it before that data is loaded.
            response = new ActivationStep4Request();
            populateResponse(response);
            applyReturnCode(response);
            parseUserIdentifier();
            parseDomain();
            parseRegistrationPassword();
            parseRegistrationNoPassword();
            parseSignatureNoPassword();
            parseSignaturePassword();
            parseSerialNumber();
            parseSequenceNoPassword();
            parseSequencePassword();
            sendCommand();
            parseCddcData();
            return response;
        }

        public final void parseCddcData() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.CDDC_DATA;
            // Tag 17. It must be non-null and non-empty.
            String cddcData = CommandParser.this.getParser().readString((byte) 17, fieldType);
            FieldValidators.requireNonNullAndNotEmpty(cddcData, fieldType);
            response.setCddcData(cddcData);
        }

        public final void parseSerialNumber() throws OrchestrationParsingException {
            response.setSerialNumber(getSerialNumber());
        }

        public final void parseUserIdentifier() throws OrchestrationParsingException {
            response.setUserIdentifier(getUserIdentifier());
        }

        public final void parseDomain() throws OrchestrationParsingException {
            response.setDomain(getDomain());
        }

        public final void parseRegistrationNoPassword() throws OrchestrationParsingException {
            response.setRegistrationIdentifierNoPassword(readRegistrationNoPassword());
        }

        public final void parseRegistrationPassword() throws OrchestrationParsingException {
            response.setRegistrationIdentifierPassword(readRegistrationPassword());
        }

        public final void parseSignatureNoPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.SIGNATURE_NO_PASSWORD;
            // Tag 15. It must be non-empty, pass the charset check and be at most 16 characters,
            // and the error text is the field type plus the maxLength16Suffix suffix.
            String signatureNoPassword = CommandParser.this.getParser().readField((byte) 15);
            FieldValidators.requireNotEmpty(signatureNoPassword, fieldType);
            FieldValidators.checkCharset(signatureNoPassword, fieldType);
            FieldValidators.checkMaxLength(signatureNoPassword, 16, fieldType + maxLength16Suffix());
            response.setSignatureNoPassword(signatureNoPassword);
        }

        public final void parseSignaturePassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.SIGNATURE_PASSWORD;
            // Tag 16. The checks and the 16-character limit are the same as for the no-password
            // signature.
            String signaturePassword = CommandParser.this.getParser().readField((byte) 16);
            FieldValidators.requireNotEmpty(signaturePassword, fieldType);
            FieldValidators.checkCharset(signaturePassword, fieldType);
            FieldValidators.checkMaxLength(signaturePassword, 16, fieldType + maxLength16Suffix());
            response.setSignaturePassword(signaturePassword);
        }

        public final void parseSequenceNoPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.SEQUENCE_NUMBER_NO_PASSWORD;
            // Tag 44. Only this no-password sequence number goes into the shared sequenceNumber
            // and so into the Credential.
            sequenceNumber = CommandParser.this.getParser().readByte((byte) 44, fieldType);
            FieldValidators.validateByte(sequenceNumber, fieldType);
            response.setSequenceNumberNoPassword(sequenceNumber);
        }

        public final void parseSequencePassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.SEQUENCE_NUMBER_PASSWORD;
            // Tag 45. This value is stored only on the response and never reaches the Credential.
            Byte sequencePassword = CommandParser.this.getParser().readByte((byte) 45, fieldType);
            FieldValidators.validateByte(sequencePassword, fieldType);
            response.setSequenceNumberPassword(sequencePassword);
        }

    }

    /**
     * Parses multiple commands transmitted in a device code command message, retrieving necessary data.
     */
    public class DeviceCodeParser extends RegistrationReader {
        public ActivationStep3Request response;

        /**
         * Runs the reading job of multiple commands, in order.
         *
         * @return parsed response once all messages are read and populated in it.
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public CommandMessage parse() throws OrchestrationParsingException {
            // No sendCommand call, so every field here comes from the undeciphered message.
            response = new ActivationStep3Request();
            populateResponse(response);
            applyReturnCode(response);
            parseUserIdentifier();
            parseDomain();
            parseRegistrationPassword();
            parseRegistrationNoPassword();
            parseDeviceCode();
            return response;
        }

        public final void parseDeviceCode() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.DEVICE_CODE;
            // Tag 12. It must be non-empty, pass the charset check and be at most 26 characters.
            String deviceCode = CommandParser.this.getParser().readField((byte) 12);
            FieldValidators.requireNotEmpty(deviceCode, fieldType);
            FieldValidators.checkCharset(deviceCode, fieldType);
            FieldValidators.checkMaxLength(deviceCode, 26, fieldType + maxLength26Suffix());
            response.setSignature(deviceCode);
        }

        public final void parseUserIdentifier() throws OrchestrationParsingException {
            response.setAuthCode(getUserIdentifier());
        }

        public final void parseDomain() throws OrchestrationParsingException {
            response.setSerialNumber(getDomain());
        }

        public final void parseRegistrationNoPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD;
            // The same tags and checks as RegistrationReader, written out inline.
            String registrationNoPassword = CommandParser.this.getParser().readString((byte) 65, fieldType);
            FieldValidators.requireNonNullAndNotEmpty(registrationNoPassword, fieldType);
            response.setDomain(registrationNoPassword);
        }

        public final void parseRegistrationPassword() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.REGISTRATION_IDENTIFIER_PASSWORD;
            String registrationPassword = CommandParser.this.getParser().readString((byte) 66, fieldType);
            FieldValidators.requireNonNullAndNotEmpty(registrationPassword, fieldType);
            response.setUserName(registrationPassword);
        }

    }

    /**
     * Parses multiple commands transmitted in a client evidence command message, retrieving necessary
     * data.
     */
    public class ClientEvidenceParser extends RegistrationReader {
        public ActivationStep2Request response;

        /**
         * Runs the reading job of multiple commands, in order.
         *
         * @return parsed response once all messages are read and populated in it.
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public CommandMessage parse() throws OrchestrationParsingException {
            // The registration identifiers are read before the user and domain here, which differs
            // from the other readers.
            response = new ActivationStep2Request();
            populateResponse(response);
            applyReturnCode(response);
            parseRegistrationPassword();
            parseRegistrationNoPassword();
            parseUserIdentifier();
            parseDomain();
            parseClientEvidence();
            return response;

        }

        public final void parseRegistrationNoPassword() throws OrchestrationParsingException {
            response.setPin(readRegistrationNoPassword());
        }

        public final void parseRegistrationPassword() throws OrchestrationParsingException {
            response.setOtp(readRegistrationPassword());
        }

        public final void parseClientEvidence() throws OrchestrationParsingException {
            // Tag 7. It is checked with validateLength against 64, not with the max-length and
            // charset checks used for keys.
            final String templateField = CommandParser.this.getParser().readField((byte) 7);
            FieldValidators.validateLength(templateField, FieldType.CLIENT_EVIDENCE_MESSAGE, 64);
            response.setSerialNumber(templateField);
        }

        public final void parseUserIdentifier() throws OrchestrationParsingException {
            response.setUserId(getUserIdentifier());
        }

        public final void parseDomain() throws OrchestrationParsingException {
            response.setChallenge(getDomain());
        }

    }

    /**
     * Parses multiple commands transmitted in a server hello message, retrieving necessary data.
     */
    public class ServerHelloParser extends RegistrationReader {
        public ActivationStep1Response response;

        /**
         * Runs the reading job of multiple commands, in order.
         *
         * @return parsed response once all messages are read and populated in it.
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public CommandMessage parse() throws OrchestrationParsingException {
            // No sendCommand call, so the key and salt come straight from the message.
            response = new ActivationStep1Response();
            populateResponse(response);
            applyReturnCode(response);
            parseUserIdentifier();
            parseDomain();
            parseRegistrationPassword();
            parseRegistrationNoPassword();
            parseServerEphemeralKey();
            parseSalt();
            return response;
        }

        public final void parseRegistrationNoPassword() throws OrchestrationParsingException {
            response.setDeviceId2(readRegistrationNoPassword());
        }

        public final void parseRegistrationPassword() throws OrchestrationParsingException {
            response.setSerialNumber(readRegistrationPassword());
        }

        public final void parseServerEphemeralKey() throws OrchestrationParsingException {
            // Tag 5. It must be non-empty, pass the charset check and be at most 512 characters,
            // with the maxLength512Suffix suffix on error.
            final String templateRemoteStaticPublicKey = CommandParser.this.getParser().readField((byte) 5);
            FieldType fieldType = FieldType.SERVER_EPHEMERAL_PUBLIC_KEY;
            FieldValidators.requireNonNullAndNotEmpty(templateRemoteStaticPublicKey, fieldType);
            FieldValidators.checkCharset(templateRemoteStaticPublicKey, fieldType);
            FieldValidators.checkMaxLength(templateRemoteStaticPublicKey, 512, fieldType + maxLength512Suffix());
            response.setSignature(templateRemoteStaticPublicKey);
        }

        public final void parseSalt() throws OrchestrationParsingException {
            // Tag 6. It is checked with validateLength against 32.
            final String templateSalt = CommandParser.this.getParser().readField((byte) 6);
            FieldValidators.validateLength(templateSalt, FieldType.SALT, 32);
            response.setPublicKey(templateSalt);
        }

        public final void parseUserIdentifier() throws OrchestrationParsingException {
            response.setChallengeId(getUserIdentifier());
        }

        public final void parseDomain() throws OrchestrationParsingException {
            response.setActivationCode(getDomain());
        }

    }

    /**
     * Parses multiple commands transmitted in a client hello command message, retrieving necessary data.
     */

    public class ClientHelloParser extends RegistrationReader {
        public ActivationStep1Request response;

        /**
         * Runs the reading job of multiple commands, in order.
         *
         * @return parsed response once all messages are read and populated in it.
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public CommandMessage parse() throws OrchestrationParsingException {
            response = new ActivationStep1Request();
            populateResponse(response);
            applyReturnCode(response);
            parseUserIdentifier();
            parseDomain();
            parseClientEphemeralKey();
            return response;
        }

        /**
         * Reads the client ephemeral public key.
         *
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public final void parseClientEphemeralKey() throws OrchestrationParsingException {
            // Tag 4. The variable named version holds the key, which is limited to 512 characters
            // with the maxLength512Suffix suffix on error.
            final String version = CommandParser.this.getParser().readField((byte) 4);
            FieldType fieldType = FieldType.CLIENT_EPHEMERAL_PUBLIC_KEY;
            FieldValidators.requireNonNullAndNotEmpty(version, fieldType);
            FieldValidators.checkCharset(version, fieldType);
            FieldValidators.checkMaxLength(version, 512, fieldType+maxLength512Suffix());
            response.setActivationCode(version);
        }

        /**
         * Reads user identifier from the command message.
         *
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public final void parseUserIdentifier() throws OrchestrationParsingException {
            response.setOtp(getUserIdentifier());
        }

        public final void parseDomain() throws OrchestrationParsingException {
            response.setSerialNumber(getDomain());
        }

    }


    /**
     * Parses multiple commands transmitted in a license activation command message, retrieving
     * necessary data.
     */
    public class LicenseActivationParser extends RegistrationReader {
        public ActivationStep2Response response;

        /**
         * Runs the reading job of multiple commands, in order.
         *
         * @return parsed response once all messages are read and populated in it.
         * @throws OrchestrationParsingException in case of parsing error.
         */
        public CommandMessage parse() throws OrchestrationParsingException {
            // No identity fields and no sendCommand call. Tags 8 to 11 are read in this order.
            response = new ActivationStep2Response();
            populateResponse(response);
            applyReturnCode(response);
            parseServerEvidence();
            parseLicenseMessage();
            parseEncryptionCounter();
            parseMac();
            return response;
        }

        public final void parseServerEvidence() throws OrchestrationParsingException {
            // Tag 8. It is checked with validateLength against 64.
            String serverEvidenceMessage = CommandParser.this.getParser().readField((byte) 8);
            FieldValidators.validateLength(serverEvidenceMessage, FieldType.SERVER_EVIDENCE_MESSAGE, 64);
            response.setSerialNumber(serverEvidenceMessage);
        }

        public final void parseLicenseMessage() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.ENCRYPTED_LICENSE_ACTIVATION_MESSAGE;
            // Tag 9. The value must be a numeric string.
            String licenseMessage = CommandParser.this.getParser().readField((byte) 9);
            FieldValidators.validateNumericString(licenseMessage, fieldType);
            response.setToken(licenseMessage);
        }

        public final void parseEncryptionCounter() throws OrchestrationParsingException {
            // Tag 10. It is checked with validateLength against 16.
            final String encryptionCounter = CommandParser.this.getParser().readField((byte) 10);
            FieldValidators.validateLength(encryptionCounter, FieldType.ENCRYPTION_COUNTER, 16);
            response.setChallenge(encryptionCounter);
        }

        public final void parseMac() throws OrchestrationParsingException {
            // Tag 11. It is checked with validateLength against 64.
            final String arpc = CommandParser.this.getParser().readField((byte) 11);
            FieldValidators.validateLength(arpc, FieldType.MAC, 64);
            response.setSignature(arpc);
        }
    }
}
