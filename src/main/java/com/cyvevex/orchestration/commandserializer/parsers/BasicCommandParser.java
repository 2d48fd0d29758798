/*
 * Turns an orchestration message whose type byte is 21 into a BasicResponseCommand. parse hands
 * the raw text to the inherited parseCommand, and on 21 parseResponse creates a fresh response and
 * fills it in a fixed order: header fields, then the protected-data step, then the nested tag-57
 * sub-command, then tag 17. The response and protectionEnabled fields are state shared across
 * these steps, so readProtectionFlag must run before any isFieldPresent check, and response must
 * exist before any setter is called. Any exception raised on the way is rewrapped as an
 * OrchestrationParsingException with code 0.
 */
package com.cyvevex.orchestration.commandserializer.parsers;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;

import app.commands.AbstractCommandParser;
import app.orchestration.BasicResponseCommand;
import app.orchestration.CollectException;
import app.orchestration.CommandMapper;
import app.orchestration.CommandMessage;
import app.orchestration.FieldValidators;
import app.orchestration.SecureChannelDecipherer;
import app.orchestration.TlvParser;

public class BasicCommandParser
extends AbstractCommandParser {
    /**
     * Set from tag 59 by readProtectionFlag; while true, isFieldPresent skips the presence check
     * and parseProtectedData calls sendCommand.
     */
    public boolean protectionEnabled;
    /**
     * Replaced with a new object on each parseResponse call, so one parser instance holds only the
     * last parsed result.
     */
    public BasicResponseCommand response;

    public BasicCommandParser(SecureChannelDecipherer secureChannel) {
        super(secureChannel);
    }

    public final void parsePreviousCommand(TlvParser parser) {
        // Tag 58 inside the sub-command holds the type byte of the command this one answers. The
        // same byte gives both the enum type and the flow name; for example, 11 maps to the remote
        // transaction validation flow.
        byte previousCommandType = parser.getByteValue((byte) 58, FieldType.PREVIOUS_COMMAND_TYPE);
        OrchestrationCommandType enumType = CommandMapper.toCommandType(previousCommandType);
        this.response.setPreviousCommandType(enumType);
        GeneralOrchestrationCommandParser.OrchestrationCommandFlowTypes flowType = GeneralOrchestrationCommandParser.toFlowType(previousCommandType);
        this.response.setFlowName(GeneralOrchestrationCommandParser.flowTypeName(flowType));
    }

    public final void parseReturnCode(TlvParser parser) {
        int returnCode = parser.getIntValue((byte) 2, FieldType.RETURN_CODE);
        this.response.setStatus(returnCode);
    }

    @Override
    public CommandMessage parse(String orchestrationData) throws OrchestrationParsingException {
        try {
            // Any type other than 21 falls through and returns null without an error.
            if (this.parseCommand(orchestrationData) == 21) {
                return this.parseResponse();
            }
        }
        catch (Exception e) {
            this.throwParsingError(e);
        }
        return null;
    }

    public final CommandMessage parseResponse() throws OrchestrationParsingException {
        this.response = new BasicResponseCommand();
        this.parseHeaders();
        this.parseProtectedData();
        this.parseSubCommandResponse();
        this.parseCddcData();
        return this.response;
    }

    public final void parseHeaders() throws OrchestrationParsingException {
        this.readProtectionFlag();
        this.parseUserIdentifier();
        this.parseDomain();
        this.parseSerialNumber();
        this.parseSequenceNumber();
        this.parseChecksum();
    }

    public final void parseSerialNumber() throws OrchestrationParsingException {
        if (this.isFieldPresent((byte) 46)) {
            this.response.setSerialNumber(this.getSerialNumber());
        }
    }

    /**
     * Tag 62 fills the domain from getDomain.
     */
    public final void parseDomain() throws OrchestrationParsingException {
        if (this.isFieldPresent((byte) 62)) {
            this.response.setDomain(this.getDomain());
        }
    }

    public final void parseProtectedData() throws OrchestrationParsingException {
        if (this.protectionEnabled) {
           this.sendCommand();
        }
    }

    // With protection on, every optional field is treated as present
    public final boolean isFieldPresent(byte field) throws OrchestrationParsingException {
        return this.protectionEnabled || this.getParser().containsField(field);
    }

    public final void parseUserIdentifier() throws OrchestrationParsingException {
        if (this.isFieldPresent((byte) 18)) {
            this.response.setUserIdentifier(this.getUserIdentifier());
        }
    }

    public final void parseSubCommandResponse() throws OrchestrationParsingException {
        // Tag 57 carries its own TLV body, so a second TlvParser reads the return code (tag 2) and
        // the previous command type (tag 58) from it rather than from the outer message.
        String subRawData = this.getParser().readField((byte) 57);
        TlvParser subParser = new TlvParser(subRawData, FieldType.SUB_CMD_BASIC_COMMAND_RESPONSE);
        this.parseReturnCode(subParser);
        this.parsePreviousCommand(subParser);
    }

    public final void parseSequenceNumber() throws OrchestrationParsingException {
        if (this.isFieldPresent((byte) 47)) {
            this.response.setSequenceNumber(this.readSequenceNumber(FieldType.SEQUENCE_NUMBER));
        }
    }

    public final void parseChecksum() throws OrchestrationParsingException {
        // Tag 69 is read with no presence test, unlike the isFieldPresent-guarded fields, and is
        // checked by validateOptional before it is stored as the response key.
        String checksum = this.getParser().findField((byte) 69);
        FieldValidators.validateOptional(checksum);
        this.response.setKey(checksum);
    }

    /**
     * Tag 17 sets the CDDC data only when it is present.
     */
    public final void parseCddcData() throws OrchestrationParsingException {
        String cddcData = this.getParser().convert((byte) 17, FieldType.CDDC_DATA);
        // When tag 17 yields null the setter is skipped, so the response keeps whatever value
        // BasicResponseCommand starts with.
        if (cddcData != null) {
            this.response.setCddcData(cddcData);
        }
    }

    public final void throwParsingError(Exception e) throws OrchestrationParsingException {
        throw new OrchestrationParsingException(new CollectException(0, e));
    }

    public final void readProtectionFlag() throws OrchestrationParsingException {
        // Any nonzero byte in tag 59 enables protection; 0 disables it.
        this.protectionEnabled = this.getParser().readByte((byte) 59, FieldType.PROTECTION_FLAG) != 0;
    }
}
