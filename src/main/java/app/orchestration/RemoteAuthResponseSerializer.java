/*
 * Encodes a NotificationRegistrationRequest into a serialized orchestration command. serialize
 * checks the message and wraps it in a ResponseWriter. encode then validates every field, sets the
 * flags, and writes the plain fields, the encrypted challenge and the nonce into an OctlvEncoder
 * built by the base class, after which the base serializer produces the output. A message of any
 * other CommandMessage type yields null.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

public class RemoteAuthResponseSerializer extends BaseCommandSerializer {

    /**
     * An internal inner class that handles the writing of 'NotificationRegistrationRequest' commands.
     */
    public class ResponseWriter {
        public final NotificationRegistrationRequest message;

        public ResponseWriter(NotificationRegistrationRequest message) {
            this.message = message;
        }

        /**
         * Fields are not checked by their own names. appId is checked as a user identifier, userId
         * as a domain, tokenValue as a serial number, version as a sequence number, challenge as a
         * numeric notification identifier and nonce as CDDC data.
         */
        public final void validateFields(final NotificationRegistrationRequest message) {
            FieldValidators.validateCommand(message);

            validateUserIdentifier(message.getAppId());
            validateDomain(message.getUserId());
            validateSerialNumber(message.getTokenValue());
            validateSequenceNumber(message.getVersion());
            validateNotificationIdentifier(message.getChallenge());
            validateCddcData(message.getNonce());
        }

        public final void validateCddcData(String cddcData) {
            FieldValidators.requireNonNullAndNotEmpty(cddcData, FieldType.CDDC_DATA);
        }

        /**
         * Validation runs before the flags are set and before any field is written. The order of
         * the write calls below fixes the order in which fields reach the encoder.
         */
        public final String encode() throws OrchestrationGenerationException {
            validateFields(message);
            // The flags are set to 1 on the message object itself, so the caller's instance is
            // changed.
            message.setFlags((byte) 1);
            final OctlvEncoder commandSerializer = buildCommand(this.message);
            writeIdentity(commandSerializer);
            writeProtectedNotification(commandSerializer);
            writeCddcData(commandSerializer);
            return RemoteAuthResponseSerializer.this.serialize(commandSerializer);
        }

        /**
         * The challenge is encrypted with the outer serializer's cipherer and written under tag
         * 64, unlike the plain identity fields.
         */
        public final void writeProtectedNotification(OctlvEncoder commandSerializer) throws OrchestrationGenerationException {
            final String notificationId = this.message.getChallenge();
            String encryptedNotificationId = RemoteAuthResponseSerializer.this.encrypt(notificationId, FieldType.PROTECTED_NOTIFICATION_IDENTIFIER);
            commandSerializer.report((byte) 64,encryptedNotificationId);

        }

        /**
         * The nonce is encoded as CDDC data and added as a cipher field under tag 17, rather than
         * through report.
         */
        public final void writeCddcData(OctlvEncoder commandSerializer) {
            String encodeString = OctlvEncoder.encodeString(this.message.getNonce(), FieldType.CDDC_DATA);
            commandSerializer.addCipherField((byte) 17, encodeString);
        }

        public final void validateNotificationIdentifier(String notificationId) {
            FieldValidators.validateNumericString(notificationId, FieldType.NOTIFICATION_IDENTIFIER);
        }

        public final void validateSequenceNumber(final Byte sequenceNumber) {
            FieldValidators.validateByte(sequenceNumber, FieldType.SEQUENCE_NUMBER);
        }

        public final void validateSerialNumber(final String serialNumber) {
            FieldValidators.validateSerialNumber(serialNumber);
        }

        public final void validateDomain(final String domain) {
            FieldValidators.validateDomain(domain);
        }

        public final void validateUserIdentifier(final String userIdentifier) {
            FieldValidators.requireNonNull(userIdentifier, FieldType.USER_IDENTIFIER);
        }

        /**
         * Writes the status as the return code under tag 2, then appId (18), userId (62),
         * tokenValue (46) and version (47). It also records those four values in the enclosing
         * serializer's serial, sessionId, terminalId and statusCode fields.
         */
        public final void writeIdentity(OctlvEncoder commandSerializer) {
            String returnCode = OctlvEncoder.encodeInt(this.message.getStatus(), FieldType.RETURN_CODE);
            commandSerializer.report((byte) 2, returnCode);

            serial = this.message.getAppId();
            String userIdentifier = OctlvEncoder.encodeString(serial, FieldType.USER_IDENTIFIER);
            commandSerializer.report((byte) 18, userIdentifier);

            sessionId = this.message.getUserId();
            String domain = OctlvEncoder.encodeString(sessionId, FieldType.DOMAIN);
            commandSerializer.report((byte) 62, domain);

            terminalId = this.message.getTokenValue();
            String serialNumber = OctlvEncoder.encodeString(terminalId, FieldType.SERIAL_NUMBER);
            commandSerializer.report((byte) 46, serialNumber);

            statusCode = this.message.getVersion();
            String sequenceNumber = OctlvEncoder.encodeTag(statusCode);
            commandSerializer.report((byte) 47, sequenceNumber);
        }

        /**
         * Static entry point used by the outer serialize, which simply runs encode on the given
         * writer.
         */
        public static String serialize(ResponseWriter serializer) throws OrchestrationGenerationException {
            return serializer.encode();
        }
    }

    /**
     * Constructs a new serializer for notification registration requests.
     *
     * @param secureChannelCipher The cipherer used for the protected fields. Must not be {@code null}.
     */
    public RemoteAuthResponseSerializer(final SecureChannelCipherer secureChannelCipher) {
        // The base class receives null as its second argument. The null check on the cipherer runs
        // only after the base constructor has already received it.
        super(secureChannelCipher, null);
        FieldValidators.requireNonNull(secureChannelCipher, FieldType.SECURE_CHANNEL_CIPHERER);
    }

    @Override
    public String serialize(CommandMessage response) throws OrchestrationGenerationException {
        // The command-level check runs before the type test, so it applies to every message passed
        // in.
        FieldValidators.validateCommand(response);
        if (response instanceof NotificationRegistrationRequest) {
            return ResponseWriter.serialize(new ResponseWriter((NotificationRegistrationRequest) response));
        }
        // A message of any other type is not serialized and produces null.
        return null;
    }
}
