/*
 * Builds an ErrorResponseOC from a message whose type byte is 28. parseErrorResponse creates the
 * response and lets the inherited populateResponse and applyReturnCode fill the common parts. It
 * then reads tag 69 as the key, tag 58 as the previous command type and its flow name, tag 70 as
 * the readable message, tag 71 as a custom payload and tag 72 as the error type. Each value passes
 * an ErrorResponseOC validator before it is stored, and any exception becomes an
 * OrchestrationParsingException with code 0.
 */
package com.cyvevex.orchestration.commandserializer.parsers;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.commands.error.ErrorResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;

import app.commands.AbstractCommandParser;
import app.orchestration.CollectException;
import app.orchestration.CommandMapper;
import app.orchestration.CommandMessage;

/**
 * Parses a type 28 error response. It has no cipher, so it is built with a null
 * SecureChannelDecipherer.
 */
public class ErrorResponseParser
extends AbstractCommandParser {
    /**
     * Replaced by each parseErrorResponse call and shared by the parse steps that fill it.
     */
    public ErrorResponseOC response;

    public ErrorResponseParser() {
        super(null);
    }

    @Override
    public CommandMessage parse(String orchestrationData) throws OrchestrationParsingException {
        try {
            // Other types return null rather than failing.
            if (this.parseCommand(orchestrationData) == 28) {
                return this.parseErrorResponse();
            }
        }
        catch (Exception e) {
            this.throwParsingError(e);
        }
        return null;
    }

    public final void parseErrorDetail() throws OrchestrationParsingException {
        String payload = this.getParser().findField((byte) 69);
        ErrorResponseOC.validateString(payload);
        this.response.setKey(payload);
    }

    public final void parseCustomPayload() throws OrchestrationParsingException {
        // Tag 71 is read via convert, unlike the readString calls used for tags 70 and 72.
        String payload = this.getParser().convert((byte) 71, FieldType.ERROR_CUSTOM_PAYLOAD);
        ErrorResponseOC.validateCustomPayload(payload);
        this.response.setCustomPayload(payload);
    }

    public final void parseErrorType() throws OrchestrationParsingException {
        String errorType = this.getParser().readString((byte) 72, FieldType.ERROR_TYPE);
        ErrorResponseOC.validateErrorType(errorType);
        // valueOf needs the text to match an ErrorType constant name exactly; otherwise it throws
        // IllegalArgumentException, which parse rewraps with code 0.
        ErrorResponseOC.ErrorType enumType = ErrorResponseOC.ErrorType.valueOf(errorType);
        this.response.setErrorType(enumType);
    }

    public final void parseReadableMessage() throws OrchestrationParsingException {
        String readableMessage = this.getParser().readString((byte) 70, FieldType.ERROR_READABLE_MESSAGE);
        ErrorResponseOC.validateReadableMessage(readableMessage);
        this.response.setReadableMessage(readableMessage);
    }

    public final CommandMessage parseErrorResponse() throws OrchestrationParsingException {
        this.response = new ErrorResponseOC();
        // Must follow the creation of the response so the inherited step writes into this object.
        this.populateResponse(this.response);
        this.parseErrorBody();
        this.parseCommandType();
        this.parseReadableMessage();
        this.parseCustomPayload();
        this.parseErrorType();
        return this.response;
    }

    public final void parseErrorBody() throws OrchestrationParsingException {
        this.applyReturnCode(this.response);
        this.parseErrorDetail();
    }

    public final void parseCommandType() throws OrchestrationParsingException {
        byte previousCmdType = this.getParser().readByte((byte) 58, FieldType.PREVIOUS_COMMAND_TYPE);
        OrchestrationCommandType enumCmdType = CommandMapper.toCommandType(previousCmdType);
        this.response.setPreviousCommandType(enumCmdType);
        GeneralOrchestrationCommandParser.OrchestrationCommandFlowTypes flowType = GeneralOrchestrationCommandParser.toFlowType(previousCmdType);
        // The flow name goes into the error type name field; a type byte that toFlowType leaves
        // UNKNOWN stores null there.
        this.response.setErrorTypeName(GeneralOrchestrationCommandParser.flowTypeName(flowType));
    }

    public final void throwParsingError(Exception e) throws OrchestrationParsingException {
        throw new OrchestrationParsingException(new CollectException(0, e));
    }
}
