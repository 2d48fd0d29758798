/*
 * Parses a command string into an authentication validation request or response. parse() reads the
 * command type byte and hands off to one of two inner builders. Each builder creates a fresh
 * message object and fills it through helpers inherited from AbstractCommandParser and through tag
 * reads on getParser(). Each builder also calls sendCommand() partway through, so the order in
 * each build() fixes which fields are read before and after that call. Because the builders are
 * inner classes, they can reach the enclosing parser's state; setVersion writes its sequenceNumber
 * field. Failures in parse() surface as an OrchestrationParsingException with code 3 or 0, or as a
 * SerializerRuntimeException rethrown unchanged.
 */
package app.commands;

import com.cyvevex.orchestration.commandserializer.exceptions.ErrorType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

import app.orchestration.AuthenticationValidationRequest;
import app.orchestration.AuthenticationValidationResponse;
import app.orchestration.CommandMessage;
import app.orchestration.FieldValidators;
import app.orchestration.AuthenticationValidationParseException;
import app.orchestration.SecureChannelDecipherer;

/**
 * Parser for command types 0x10 and 0x1b. Failures are reported through AuthenticationValidationParseException
 * codes: 3 for a missing cipher or command type, and 0 for anything else that gets wrapped.
 */
public class AuthenticationValidationParser extends AbstractCommandParser {

    /**
     * The same cause is attached twice, once inside AuthenticationValidationParseException and once as the
     * parsing exception's own cause.
     */
    public static OrchestrationParsingException toParsingException(int code, SerializerRuntimeException error) {
        return new OrchestrationParsingException(new AuthenticationValidationParseException(code, error), error);
    }

    /**
     * This runs before the superclass constructor, because its result is the argument to super().
     * If requireNonNull rejects a null decipherer with a SerializerRuntimeException, the error is
     * reported as code 3 and no parser is created.
     */
    public static SecureChannelDecipherer decipher(SecureChannelDecipherer secureChannelCipher) throws OrchestrationParsingException {
        try {
            return FieldValidators.requireNonNull(secureChannelCipher, FieldType.SECURE_CHANNEL_DECIPHERER);
        } catch (SerializerRuntimeException re) {
            throw toParsingException(3, re);
        }
    }

    public AuthenticationValidationParser(SecureChannelDecipherer secureChannelCipher) throws OrchestrationParsingException {
        super(decipher(secureChannelCipher));
    }

    public abstract static class AbstractChannelBuilder {
    }

    public class RequestBuilder extends AbstractChannelBuilder {
        /**
         * This is null until build() assigns a new request, and every setter writes into it, so
         * calling a setter before build() throws a NullPointerException.
         */
        public AuthenticationValidationRequest response;

        /**
         * setFields reads the app id, user id, token value, version and key, and applies the
         * return code, all before sendCommand(). The OTP, challenge and payload are read only
         * after it, so moving a setter across that call changes whether it runs before or after
         * sendCommand().
         */
        public CommandMessage build() throws OrchestrationParsingException {
            response = new AuthenticationValidationRequest();
            populateResponse(response);
            setFields();
            sendCommand();
            setAll();
            return this.response;
        }

        /**
         * Tag 17 is read through readString as CDDC_DATA and must be non-null and non-empty before
         * it is stored as the payload.
         */
        public final void setPayload() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.CDDC_DATA;
            final String data = getParser().readString((byte) 17, fieldType);
            FieldValidators.requireNonNullAndNotEmpty(data, fieldType);
            response.setPayload(data);
        }

        /**
         * Tag 68 is optional: findField returns null when the tag is absent, and the nonce is then
         * left unset. A present value must be non-empty, pass the charset check and hold at most
         * 16 characters, so a 17-character value is rejected. The error text is the field type
         * followed by errorText().
         */
        public final void setChallenge() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.CHALLENGE;
            String origChallenge = getParser().findField((byte) 68);
            if (origChallenge != null) {
                FieldValidators.requireNotEmpty(origChallenge, fieldType);
                FieldValidators.checkCharset(origChallenge, fieldType);
                FieldValidators.checkMaxLength(origChallenge, 16, fieldType + errorText());
                response.setNonce(origChallenge);
            }
        }

        /**
         * Tag 69 must pass validateSessionIdentifier before it is stored as the key.
         */
        public final void setKey() throws OrchestrationParsingException {
            String value = getParser().readField((byte) 69);
            FieldValidators.validateSessionIdentifier(value);
            response.setKey(value);
        }

        public final void setUserId() throws OrchestrationParsingException {
            response.setUserId(getDomain());
        }

        /**
         * Unlike tag 68, tag 49 is read with readField rather than findField, so it is treated as
         * required. It must be non-empty, pass the charset check and be at most 16 characters, and
         * it is then stored through setChallenge.
         */
        public final void setOtp() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.OTP;
            String value = getParser().readField((byte) 49);
            FieldValidators.requireNotEmpty(value, fieldType);
            FieldValidators.checkCharset(value, fieldType);
            FieldValidators.checkMaxLength(value, 16, fieldType + errorText());
            response.setChallenge(value);
        }

        /**
         * This runs after sendCommand(). The OTP is checked first, so a bad tag 49 fails before
         * tags 68 and 17 are read.
         */
        public final void setAll() throws OrchestrationParsingException {
            setOtp();
            setChallenge();
            setPayload();
        }

        /**
         * Tag 45 is read as one byte into the enclosing parser's sequenceNumber field, which stays
         * assigned even if validateByte then rejects it. The same byte becomes the request
         * version.
         */
        public final void setVersion() throws OrchestrationParsingException {
            FieldType fieldType = FieldType.SEQUENCE_NUMBER_PASSWORD;
            sequenceNumber = getParser().readByte((byte) 45, fieldType);

            FieldValidators.validateByte(sequenceNumber, fieldType);
            response.setVersion(sequenceNumber);
        }

        public final void setTokenValue() throws OrchestrationParsingException {
            String value = getSerialNumber();
            response.setTokenValue(value);
        }

        public final void setAppId() throws OrchestrationParsingException {
            String value = getUserIdentifier();
            response.setAppId(value);
        }

        /**
         * applyReturnCode runs last, after the key, so an invalid tag 69 stops the build before
         * any return code is applied.
         */
        public final void setFields() throws OrchestrationParsingException {
            setAppId();
            setUserId();
            setTokenValue();
            setVersion();
            setKey();
            applyReturnCode(response);
        }

    }

    public class ResponseBuilder extends AbstractChannelBuilder {

        public AuthenticationValidationResponse response;

        /**
         * Unlike the request builder, every field is read before sendCommand(), and only
         * applyReturnCode runs after it.
         */
        public CommandMessage build() throws OrchestrationParsingException {
            response = new AuthenticationValidationResponse();
            populateResponse(response);
            setAll();
            sendCommand();
            setReturnCode();
            return this.response;
        }

        public final void setKey() throws OrchestrationParsingException {
            String value = getParser().readField((byte) 69);
            FieldValidators.validateSessionIdentifier(value);
            response.setKey(value);
        }

        public final void setSessionId() throws OrchestrationParsingException {
            response.setSessionId(getDomain());
        }

        public final void setReturnCode() throws OrchestrationParsingException {
            applyReturnCode(response);
        }

        public final void setStatus() throws OrchestrationParsingException {
            String value = getSerialNumber();
            response.setStatus(value);
        }

        public final void setChoice() throws OrchestrationParsingException {
            String value = getUserIdentifier();
            response.setChoice(value);
        }

        /**
         * Only setKey reads a tag directly (69). The choice, session id and status come from
         * inherited getters.
         */
        public final void setAll() throws OrchestrationParsingException {
            setChoice();
            setSessionId();
            setStatus();
            setKey();
        }
    }

    /**
     * Builds the suffix that is appended to the field type in the two 16-character checks, using a
     * fixed 60-entry table. The table and the buffer have the same length, so every byte is set.
     * new String(bytes) uses the platform default charset.
     */
    public static String errorText() {
        byte[] bytes = new byte[60];
        int[] values = {32, 109, 117, 115, 116, 32, 98, 101, 32, 97, 110, 32, 104, 101, 120, 97, 100, 101, 99, 105, 109, 97, 108, 32, 115, 116, 114, 105, 110, 103, 32, 111, 102, 32, 108, 101, 110, 103, 116, 104, 32, 117, 112, 32, 116, 111, 32, 49, 54, 32, 99, 104, 97, 114, 97, 99, 116, 101, 114, 115};
        for (int i = 0; i < values.length; ++i) {
            bytes[i] = (byte) values[i];
        }
        return new String(bytes);
    }

    @Override
    public CommandMessage parse(String message) throws OrchestrationParsingException {

        // Catch order matters here. SerializerRuntimeException is matched before the generic
        // Exception clause, so a null command type can become code 3 instead of 0. An exception
        // thrown from inside a handler skips the later catch clauses.
        try {
            // Only 0x10 and 0x1b are accepted. Any other type throws IllegalArgumentException,
            // which the generic clause turns into code 0.
            byte commandType = parseCommand(message);
            switch (commandType) {
                case 0x10:
                    return buildRequest();
                case 0x1b:
                    return buildResponse();
                default:
                    throw new IllegalArgumentException(unknownCommandTypeMessage() + commandType);
            }
        } catch (SerializerRuntimeException re) {
            handleRuntimeError(re);
        } catch (OrchestrationParsingException pe) {
            handleParsingError(pe);
        } catch (Exception e) {
            wrapUnexpected(e);
        }
        // All three handlers throw in every branch, so this return is never reached and only
        // satisfies the compiler.
        return null;
    }

    /**
     * For code 3, a new exception is built around the original cause, and the outer exception
     * itself is dropped. Any other code, or a null error, wraps the whole exception with code 0;
     * for example, a code 2 failure surfaces as code 0 with that failure as its cause.
     */
    public final void handleParsingError(OrchestrationParsingException pe) throws OrchestrationParsingException {
        if (pe.getError() != null && pe.getError().getCode() == 3) {
            throw new OrchestrationParsingException(new AuthenticationValidationParseException(pe.getError().getCode(), pe.getCause()), pe.getCause());
        } else {
            wrapUnexpected(pe);
        }

    }

    /**
     * Only a NULL error on COMMAND_TYPE becomes code 3. Any other SerializerRuntimeException is
     * rethrown as is and leaves parse() unwrapped.
     */
    public final void handleRuntimeError(SerializerRuntimeException re) throws OrchestrationParsingException {
        if (re.matches(ErrorType.NULL, FieldType.COMMAND_TYPE)) {
            throw toParsingException(3, re);
        } else {
            throw re;
        }
    }

    public final void wrapUnexpected(Exception error) throws OrchestrationParsingException {
        throw new OrchestrationParsingException(new AuthenticationValidationParseException(0, error), error);
    }

    /**
     * Each call creates a new builder, so every parse gets its own fresh response object.
     */
    public final CommandMessage buildRequest() throws OrchestrationParsingException {
        return new RequestBuilder().build();
    }

    public final CommandMessage buildResponse() throws OrchestrationParsingException {
        return new ResponseBuilder().build();
    }
}
