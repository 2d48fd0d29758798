/*
 * Shared reading steps for orchestration command parsers. parseCommand wraps the raw message in an
 * OrchestrationMessage and returns its command-type byte, after which subclasses read tagged
 * fields through getParser. The identifier getters and readSequenceNumber store what they read in
 * the public fields, and buildCommand and decryptPayload pack those fields into a Credential, so
 * the getters must run first for the values to be present. Serializer failures become
 * OrchestrationParsingException through failWith: code 3 for missing inputs, 0 for a missing
 * command type and 4 for a decryption failure.
 */
package app.commands;

import com.cyvevex.orchestration.commandserializer.exceptions.ErrorType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

import app.orchestration.FieldParserFactory;
import app.orchestration.CollectException;
import app.orchestration.CommandParser;
import app.orchestration.CommandResponse;
import app.orchestration.Credential;
import app.orchestration.FieldParser;
import app.orchestration.FieldValidators;
import app.orchestration.SecureChannelDecipherer;

/**
 * Subclasses must call parseCommand before anything that goes through getParser, because the
 * parser field stays null until then.
 */
public abstract class AbstractCommandParser implements CommandParser {

    /**
     * Used both to decrypt payloads and to build the FieldParser, but checked for null only in
     * decryptPayload.
     */
    public final SecureChannelDecipherer secureChannel;
    /**
     * This and the next three fields are set as a side effect of the matching getters and
     * readSequenceNumber, then copied into each Credential built later.
     */
    public String userIdentifier;
    public String domain;
    public String serialNumber;
    public Byte sequenceNumber;
    /**
     * Null until parseCommand succeeds; getParser turns a null here into error code 3.
     */
    public OrchestrationMessage parser;

    public AbstractCommandParser(SecureChannelDecipherer secureChannel) {
        this.secureChannel = secureChannel;
    }

    /**
     * Builds an 18-character message from the table by subtracting 100 from each entry;
     * CommandParser.parse appends the unknown type byte to it.
     */
    public static String unknownCommandTypeMessage() {
        byte[] b = new byte[18];
        int[] v = new int[]{185, 210, 201, 220, 212, 201, 199, 216, 201, 200, 132, 218, 197, 208, 217, 201, 158, 132};

        for(int i = 0; i < 18; ++i) {
            b[i] = (byte)(v[i] - 100);
        }

        return new String(b);
    }

    public Byte readSequenceNumber(FieldType fieldType) throws OrchestrationParsingException {
        // Tag 47; the value stays in sequenceNumber for the Credential built by decryptPayload and
        // buildCommand.
        sequenceNumber = getParser().readByte((byte) 47, fieldType);
        FieldValidators.validateByte(sequenceNumber, fieldType);
        return sequenceNumber;
    }

    public String decryptPayload(String encryptedMessage, FieldType fieldType, String password)
            throws OrchestrationParsingException {
        String decryptedMessage = "";
        try {
            FieldValidators.requireNonNull(encryptedMessage, fieldType);
            FieldValidators.requireNonNull(password, FieldType.USER_IDENTIFIER);
            FieldValidators.requireNonNull(secureChannel, FieldType.SECURE_CHANNEL_DECIPHERER);
        } catch (SerializerRuntimeException e) {
            // failWith always throws, so a null encryptedMessage never reaches the isEmpty call
            // below.
            failWith(3, e);
        }
        if (!encryptedMessage.isEmpty()) { //If value was undefined in command, no need to do anything
            try {
                // The password takes the slot that buildCommand fills with userIdentifier, while
                // the other three parts come from the stored fields.
                Credential c = new Credential(password, domain, serialNumber, sequenceNumber);
                decryptedMessage = secureChannel.decrypt(encryptedMessage, c);
            } catch (SecureChannelCipherException e) {
                // Cipher failures become code 4 and keep the cipher's message.
                throw new OrchestrationParsingException(new CollectException(4, e), e, e.getMessage());
            }
        }
        return decryptedMessage;
    }

    public void sendCommand() throws OrchestrationParsingException {
        // buildCommand uses the identifiers read so far, so callers read them before this step.
        getParser().loadDecipheredData(buildCommand());
    }

    public void failWith(int errorCode, Exception e) throws OrchestrationParsingException {
        throw new OrchestrationParsingException(new CollectException(errorCode, e), e);
    }

    public final void applyDeviceId(CommandResponse commandResponse) throws OrchestrationParsingException {
        commandResponse.setDeviceId(getParser().getComponentVersion());
    }

    public byte parseCommand(String message) throws OrchestrationParsingException{
        try {
            parser = new OrchestrationMessage(message);
        } catch (SerializerRuntimeException e) {
            int errorCode;
            // A null message maps to code 3 and a missing command type to code 0; any other
            // serializer error is rethrown unchanged.
            if (e.matches(ErrorType.NULL, FieldType.ORCHESTRATION_COMMAND)) {
                errorCode = 3;
            } else if (e.matches(ErrorType.NULL, FieldType.COMMAND_TYPE)) {
                errorCode = 0;
            } else {
                throw e;
            }
            // failWith always throws, so the return below runs only once parser is set.
            failWith(errorCode, e);
        }
        return parser.readCommandTypeByte();
    }

    /**
     * Fields that were never read go into the Credential as null. A serializer error from
     * FieldParserFactory becomes code 3.
     */
    public FieldParser buildCommand() throws OrchestrationParsingException {
        Credential credential = new Credential(userIdentifier, domain, serialNumber, sequenceNumber);
        FieldParser fieldParser = null;
        try {
            fieldParser = FieldParserFactory.create(secureChannel, credential);
        } catch (SerializerRuntimeException e) {
            failWith(3, e);
        }
        return fieldParser;
    }

    public void populateResponse(CommandResponse response) throws OrchestrationParsingException {
        try {
            // Validation runs first, so an invalid response fails with code 3 before any field is
            // copied; the three apply steps then copy the version, component version and timestamp
            // into flags, device id and request id.
            FieldValidators.validateCommand(response);
        } catch (SerializerRuntimeException ex) {
            failWith(3, ex);
        }
        applyMessageType(response);
        applyDeviceId(response);
        applyTimestamp(response);
    }

    public OrchestrationMessage getParser() throws OrchestrationParsingException {
        try {
            FieldValidators.requireNonNull(parser, FieldType.OCTLV_PARSER);
        } catch (SerializerRuntimeException e) {
            failWith(3, e);
        }
        return parser;
    }

    public void applyReturnCode(CommandResponse response) throws OrchestrationParsingException{
        // Tag 2, stored as the response status.
        response.setStatus(getParser().readInt((byte) 2, FieldType.RETURN_CODE));
    }

    public final void applyTimestamp(CommandResponse commandResponse) throws OrchestrationParsingException{
        commandResponse.setRequestId(getParser().getTimestamp());
    }

    public String getDomain() throws OrchestrationParsingException {
        FieldType fieldType = FieldType.DOMAIN;
        // Tag 62; it must be non-null and non-empty.
        domain = getParser().readString((byte) 62, fieldType);
        FieldValidators.requireNonNullAndNotEmpty(domain, fieldType);

        return domain;
    }

    public final void applyMessageType(CommandResponse commandResponse) throws OrchestrationParsingException{
        commandResponse.setFlags(getParser().getVersion());
    }

    public String getSerialNumber() throws OrchestrationParsingException {
        FieldType fieldType = FieldType.SERIAL_NUMBER;
        // Tag 46, checked by validateSerialNumber.
        serialNumber = getParser().readString((byte) 46, fieldType);
        FieldValidators.validateSerialNumber(serialNumber);
        return serialNumber;
    }

    public String getUserIdentifier() throws OrchestrationParsingException {
        FieldType fieldType = FieldType.USER_IDENTIFIER;
        // Tag 18; it must be non-null and non-empty.
        userIdentifier = getParser().readString((byte) 18, fieldType);
        FieldValidators.requireNonNullAndNotEmpty(userIdentifier, fieldType);
        return userIdentifier;
    }
}
