/*
 * Parses a command string into a check session status request or response. parse() dispatches on
 * the command type byte to one of two inner builders. Each builder assigns a new message to
 * header, fills it through helpers of the enclosing parser, reads tag 69 as the key and then calls
 * readHeaders on the parser. The response builder also reads a status byte after that. Failures
 * map to SessionStatusParseException codes: 3 for a null command type and 0 for anything else
 * wrapped.
 */
package app.commands;

import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.ErrorType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

import app.orchestration.CheckSessionStatusRequest;
import app.orchestration.CommandMapper;
import app.orchestration.CommandMessage;
import app.orchestration.FieldValidators;
import app.orchestration.SessionStatusParseException;

public class CheckSessionStatusParser extends AbstractCommandParser {

    public static OrchestrationParsingException toParsingException(int code, SerializerRuntimeException re) {
        return new OrchestrationParsingException(new SessionStatusParseException(code, re), re);
    }

    /**
     * Passes null to the superclass, so this parser has no decipherer. Neither builder calls
     * sendCommand().
     */
    public CheckSessionStatusParser() {
        super(null);
    }

    public abstract static class AbstractSessionBuilder extends CommandBase {

    }

    public class CheckSessionStatusRequestBuilder extends AbstractSessionBuilder {
        public CommandMessage build() throws OrchestrationParsingException {
            // The casts in the setters depend on header holding a CheckSessionStatusRequest before
            // setAll() runs. The return code is applied before tag 69 is validated, so a bad key
            // fails after the return code is already set.
            header = new CheckSessionStatusRequest();
            populateResponse(header);
            setAll();
            setKey();
            readHeaders(getParser());
            return header;
        }

        public final void setKey() throws OrchestrationParsingException {
            final String value = getParser().readField((byte) 69);
            FieldValidators.validateSessionIdentifier(value);
            header.setKey(value);
        }

        /**
         * Casts header to CheckSessionStatusRequest, which holds only once build() has assigned
         * it.
         */
        public final void setSessionToken() throws OrchestrationParsingException {
            ((CheckSessionStatusRequest)header).setSessionToken(getDomain());
        }

        public final void setAll() throws OrchestrationParsingException {
            setSessionId();
            setSessionToken();
            applyReturnCode(header);
        }

        public final void setSessionId() throws OrchestrationParsingException {
            final String value = getUserIdentifier();
            ((CheckSessionStatusRequest)header).setSessionId(value);
        }

    }

    /**
     * Same sequence as CheckSessionStatusRequestBuilder, plus a status byte read last from tag 67 and mapped by
     * CommandMapper.toSessionStatus.
     */
    public class CheckSessionStatusBuilder extends AbstractSessionBuilder {
        public CommandMessage build() throws OrchestrationParsingException {
            // From here on, header holds a CheckSessionStatusResponseOC, and the casts in
            // setDescription, setStatus and setSessionIdentifier rely on that.
            header = new CheckSessionStatusResponseOC();
            populateResponse(header);
            setAll();
            setKey();
            readHeaders(getParser());
            setStatus();
            return header;
        }

        public final void setKey() throws OrchestrationParsingException {
            final String value = getParser().readField((byte) 69);
            FieldValidators.validateSessionIdentifier(value);
            header.setKey(value);
        }

        public final void setDescription() throws OrchestrationParsingException {
            ((CheckSessionStatusResponseOC)header).setDescription(getDomain());
        }

        /**
         * Tag 67 is read as one byte and converted by CommandMapper.toSessionStatus. Because this
         * runs after readHeaders, a header failure is reported before the status is examined.
         */
        public final void setStatus() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.SESSION_STATUS;
            final byte status = getParser().readByte((byte) 67, fieldType);
            ((CheckSessionStatusResponseOC)header).setStatus(CommandMapper.toSessionStatus(status));
        }

        public final void setAll() throws OrchestrationParsingException {
            setSessionIdentifier();
            setDescription();
            applyReturnCode(header);
        }

        public final void setSessionIdentifier() throws OrchestrationParsingException {
            final String value = getUserIdentifier();
            ((CheckSessionStatusResponseOC)header).setSessionIdentifier(value);
        }

    }

    @Override
    public CommandMessage parse(String message) throws OrchestrationParsingException {
        try {
            byte commandType = parseCommand(message);
            // An unknown type is not treated as an error here: the switch breaks and parse()
            // returns null, so callers must handle a null message.
            switch (commandType) {
                case 0x17:
                    return buildCheckSessionStatusRequest();
                case 0x1a:
                    return buildCheckSessionStatusResponse();
                default:
                    break;
            }
        } catch (SerializerRuntimeException re) {
            handleRuntimeError(re);
        } catch (OrchestrationParsingException pe) {
            handleParsingError(pe);
        } catch (Exception e) {
            wrapUnexpected(e);
        }
        // This is reached only for unrecognised command types, because every catch handler throws.
        return null;
    }

    /**
     * Code 3 keeps its cause inside SessionStatusParseException. Every other case is wrapped with code
     * 0.
     */
    public final void handleParsingError(OrchestrationParsingException pe) throws OrchestrationParsingException {
        if (pe.getError() != null && pe.getError().getCode() == 3) {
            throw new OrchestrationParsingException(new SessionStatusParseException(pe.getError().getCode(), pe.getCause()), pe.getCause());
        } else {
            wrapUnexpected(pe);
        }

    }

    /**
     * Only a NULL COMMAND_TYPE error is mapped to code 3. Other SerializerRuntimeExceptions escape
     * parse() unwrapped, since an exception thrown inside a catch block skips the later clauses.
     */
    public final void handleRuntimeError(SerializerRuntimeException re) throws OrchestrationParsingException {
        if (re.matches(ErrorType.NULL, FieldType.COMMAND_TYPE)) {
            throw toParsingException(3, re);
        } else {
            throw re;
        }
    }

    public final void wrapUnexpected(Exception error) throws OrchestrationParsingException {
        throw new OrchestrationParsingException(new SessionStatusParseException(0, error), error);
    }

    public final CommandMessage buildCheckSessionStatusRequest() throws OrchestrationParsingException {
        return new CheckSessionStatusRequestBuilder().build();
    }

    public final CommandMessage buildCheckSessionStatusResponse() throws OrchestrationParsingException {
        return new CheckSessionStatusBuilder().build();
    }
}
