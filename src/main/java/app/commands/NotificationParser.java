/*
 * Parses command type 0x11 into a notification registration request. The constructor checks the
 * decipherer before the superclass is built, and reports a rejection as code 3. The inner builder
 * applies the return code, then reads the identity fields, the sequence number and tag 64. It
 * calls sendCommand() and reads tag 17 as the nonce after it. Errors are reported through
 * OrchestrationException codes: 3 is kept from an incoming parsing exception, and everything else
 * is wrapped as 0.
 */
package app.commands;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

import app.orchestration.CommandMessage;
import app.orchestration.FieldValidators;
import app.orchestration.NotificationRegistrationRequest;
import app.orchestration.OrchestrationException;
import app.orchestration.SecureChannelDecipherer;

public class NotificationParser extends AbstractCommandParser {

    public static OrchestrationParsingException toParsingException(int code, SerializerRuntimeException error) {
        return new OrchestrationParsingException(new OrchestrationException(code, error), error);
    }

    public static SecureChannelDecipherer decipher(SecureChannelDecipherer secureChannelCipher) throws OrchestrationParsingException {
        try {
            return FieldValidators.requireNonNull(secureChannelCipher, FieldType.SECURE_CHANNEL_DECIPHERER);
        } catch (SerializerRuntimeException re) {
            throw toParsingException(3, re);
        }
    }

    public NotificationParser(SecureChannelDecipherer secureChannelCipher) throws OrchestrationParsingException {
        super(decipher(secureChannelCipher));
    }

    public class NotificationBuilder {

        public NotificationRegistrationRequest request;

        /**
         * Here the return code is applied first, before any field is read. Only setNonce runs
         * after sendCommand().
         */
        public CommandMessage build() throws OrchestrationParsingException {
            request = new NotificationRegistrationRequest();
            populateResponse(request);
            applyReturnCode(request);
            setAppId();
            setUserId();
            setTokenValue();
            setVersion();
            setChallenge();
            sendCommand();
            setNonce();
            return request;
        }

        /**
         * Tag 17 is read with readString as CDDC_DATA and must be non-null and non-empty before it
         * is stored as the nonce.
         */
        public final void setNonce() throws OrchestrationParsingException {
            final FieldType fieldType = FieldType.CDDC_DATA;
            final String data = getParser().readString((byte) 17, fieldType);
            FieldValidators.requireNonNullAndNotEmpty(data, fieldType);
            request.setNonce(data);
        }

        public final void setUserId() throws OrchestrationParsingException {
            request.setUserId(getDomain());
        }

        /**
         * Tag 64 is read with readField, so it is required. It must pass the numeric string check
         * under PROTECTED_NOTIFICATION_IDENTIFIER before it becomes the challenge.
         */
        public final void setChallenge() throws OrchestrationParsingException {
            final FieldType fieldType = FieldType.PROTECTED_NOTIFICATION_IDENTIFIER;
            final String challenge = getParser().readField((byte) 64);
            FieldValidators.validateNumericString(challenge, fieldType);
            request.setChallenge(challenge);
        }

        /**
         * The version comes from the inherited readSequenceNumber helper rather than from a direct
         * tag read.
         */
        public final void setVersion() throws OrchestrationParsingException {
            final FieldType fieldType = FieldType.SEQUENCE_NUMBER;
            final byte version = readSequenceNumber(fieldType);
            request.setVersion(version);
        }

        public final void setTokenValue() throws OrchestrationParsingException {
            final String token = getSerialNumber();
            request.setTokenValue(token);
        }

        public final void setAppId() throws OrchestrationParsingException {
            final String appId = getUserIdentifier();
            request.setAppId(appId);
        }

    }

    @Override
    public CommandMessage parse(String message) throws OrchestrationParsingException {
        try {
            byte commandType = parseCommand(message);
            // Any command type other than 0x11 falls through, and parse() returns null without an
            // error.
            if (commandType == 0x11) {
                return buildNotificationRequest();
            }
        } catch (OrchestrationParsingException pe) {
            // There is no separate SerializerRuntimeException clause, so a null command type gets
            // no dedicated mapping here. It is handled by whichever of these two clauses catches
            // it.
            handleParsingError(pe);
        } catch (Exception e) {
            wrapUnexpected(e);
        }
        // This is reached only for command types other than 0x11, since both handlers always
        // throw.
        return null;
    }

    /**
     * For code 3, a new exception is built around the original cause. Anything else, including a
     * null error, is wrapped whole with code 0.
     */
    public final void handleParsingError(OrchestrationParsingException pe) throws OrchestrationParsingException {
        if (pe.getError() != null && pe.getError().getCode() == 3) {
            throw new OrchestrationParsingException(new OrchestrationException(pe.getError().getCode(), pe.getCause()), pe.getCause());
        } else {
            wrapUnexpected(pe);
        }

    }

    public final void wrapUnexpected(Exception error) throws OrchestrationParsingException {
        throw new OrchestrationParsingException(new OrchestrationException(0, error), error);
    }

    public final CommandMessage buildNotificationRequest() throws OrchestrationParsingException {
        return new NotificationBuilder().build();
    }

}
