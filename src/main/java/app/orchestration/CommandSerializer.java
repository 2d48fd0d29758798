/*
 * Validates activation-step messages and encodes them into tagged fields, producing a string for
 * each one. serialize(CommandMessage) picks a serializeX method by runtime type. Each serializeX
 * runs its validateX method, rethrows null errors for the fields it lists and passes other
 * validation failures to throwGenerationError. It then sets flag 0x01, builds an OctlvEncoder from
 * the message, reports each field under a byte tag and hands the encoder to the encoder overload
 * of serialize. The set* methods store nothing; they only run FieldValidators checks, and each
 * validateX sends a message's getters through them under the FieldType that the matching
 * serializeX later encodes with.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.ErrorType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

public class CommandSerializer extends BaseCommandSerializer {
    public CommandSerializer( SecureChannelCipherer secureChannelCipherer) {
        super(secureChannelCipherer, null);
    }

    public final String serializeRegistration( ActivationStep2Request request) throws OrchestrationGenerationException {
        try {
            validateRegistrationRequest(request);
        } catch (SerializerRuntimeException ex) {
            // A null error on the user identifier, or on any field in the next check, is rethrown
            // unchanged; the two checks rethrow alike, so their order does not change behaviour.
            // Any other SerializerRuntimeException, one whose error type is not NULL or whose
            // field is not listed, goes to throwGenerationError with code 0.
            if (ex.matches(ErrorType.NULL, FieldType.USER_IDENTIFIER)){
                throw ex;
            }
            if (ex.matches(ErrorType.NULL, FieldType.DOMAIN) || ex.matches(ErrorType.NULL, FieldType.REGISTRATION_IDENTIFIER_PASSWORD)||
                    ex.matches(ErrorType.NULL, FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD)||ex.matches(ErrorType.NULL, FieldType.CLIENT_EVIDENCE_MESSAGE)){
                throw ex;
            }
            throwGenerationError(0, ex);
        }
        // The flag is set before buildCommand, so the command built from the request already
        // carries it; every serializeX sets the same 0x01 value.
        request.setFlags((byte)0x01);
        OctlvEncoder emitter = buildCommand(request);
        // Tag 2 carries the status encoded as a RETURN_CODE integer. Tags 18, 62, 66 and 65 carry
        // the values validateRegistrationRequest checked as user identifier, domain and the two
        // registration identifiers, so any change to the getter-to-tag pairing here must be made
        // in that method too.
        emitter.report((byte) 2,
                OctlvEncoder.encodeInt(request.getStatus(), FieldType.RETURN_CODE));
            emitter.report((byte) 18,
                    OctlvEncoder.encodeString(request.getUserId(), FieldType.USER_IDENTIFIER));
            emitter.report((byte) 62,
                    OctlvEncoder.encodeString(request.getChallenge(), FieldType.DOMAIN));
            emitter.report((byte) 66,
                    OctlvEncoder.encodeString(request.getOtp(), FieldType.REGISTRATION_IDENTIFIER_PASSWORD));
            emitter.report((byte) 65,
                    OctlvEncoder.encodeString(request.getPin(), FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD));
        // Tag 7 takes the serial number as is, with no encode helper; validation checked it as
        // CLIENT_EVIDENCE_MESSAGE through validateLength with 64.
        emitter.report((byte) 7, request.getSerialNumber());
        return serialize(emitter);
        }

    public final String serializeServerEvidence( ActivationStep2Response request) throws OrchestrationGenerationException {
        try {
            validateServerEvidence(request);
        } catch (SerializerRuntimeException ex) {
            // Only null errors on the four fields validateServerEvidence checks are rethrown;
            // anything else goes to throwGenerationError.
            if (ex.matches(ErrorType.NULL, FieldType.SERVER_EVIDENCE_MESSAGE)){
                throw ex;
            }
            if (ex.matches(ErrorType.NULL, FieldType.ENCRYPTED_LICENSE_ACTIVATION_MESSAGE) ||
                    ex.matches(ErrorType.NULL, FieldType.ENCRYPTION_COUNTER)||
                    ex.matches(ErrorType.NULL, FieldType.MAC)){
                throw ex;
            }
            throwGenerationError(0, ex);
        }
        request.setFlags((byte)0x01);
        OctlvEncoder emitter = buildCommand(request);
        emitter.report((byte) 2,
                    OctlvEncoder.encodeInt(request.getStatus(), FieldType.RETURN_CODE));
        // Tags 8 to 11 take serial number, token, challenge and signature unencoded. Validation
        // checked them as server evidence (through setBlock), encrypted license message,
        // encryption counter and MAC.
        emitter.report((byte) 8,request.getSerialNumber());
        emitter.report((byte) 9,request.getToken());
        emitter.report((byte) 10,request.getChallenge());
        emitter.report((byte) 11,request.getSignature());
        return serialize(emitter);
    }

    public final String serializeDeviceCode( ActivationStep3Request request) throws OrchestrationGenerationException {
        try {
            validateDeviceCodeRequest(request);
        } catch (SerializerRuntimeException ex) {
            // Same split as serializeRegistration: listed null errors are rethrown, and other
            // failures go to throwGenerationError with code 0.
            if (ex.matches(ErrorType.NULL, FieldType.USER_IDENTIFIER)){
                throw ex;
            }
                if (ex.matches(ErrorType.NULL, FieldType.DOMAIN) || ex.matches(ErrorType.NULL, FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD)||
                        ex.matches(ErrorType.NULL, FieldType.REGISTRATION_IDENTIFIER_PASSWORD)||ex.matches(ErrorType.NULL, FieldType.DEVICE_CODE)){
                    throw ex;
                }
                throwGenerationError(0, ex);
        }
        request.setFlags((byte)0x01);
        OctlvEncoder emitter = buildCommand(request);
        emitter.report((byte) 2,
                OctlvEncoder.encodeInt(request.getStatus(), FieldType.RETURN_CODE));
            // Uses the same tags as serializeRegistration but fills them from getAuthCode,
            // getSerialNumber, getUserName and getDomain, matching the FieldTypes
            // validateDeviceCodeRequest applied to each.
            emitter.report((byte) 18,
                    OctlvEncoder.encodeString(request.getAuthCode(), FieldType.USER_IDENTIFIER));
            emitter.report((byte) 62,
                    OctlvEncoder.encodeString(request.getSerialNumber(), FieldType.DOMAIN));
            emitter.report((byte) 66,
                    OctlvEncoder.encodeString(request.getUserName(), FieldType.REGISTRATION_IDENTIFIER_PASSWORD));
            emitter.report((byte) 65,
                    OctlvEncoder.encodeString(request.getDomain(), FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD));
        // Tag 12 carries the signature, which validation checked as a DEVICE_CODE through charset
        // and checkMaxLength with 26.
        emitter.report((byte) 12, request.getSignature());
        return serialize(emitter);
    }

    public final String serializeInstanceActivation( ActivationStep3Command command) throws OrchestrationGenerationException {

        try {
            validateInstanceActivationRequest(command);
        } catch (SerializerRuntimeException ex) {
            // Only null instance-activation messages are rethrown; any other failure from the
            // numeric-string checks goes to throwGenerationError.
            if (ex.matches(ErrorType.NULL, FieldType.INSTANCE_ACTIVATION_MESSAGE_NO_PASSWORD)
            || ex.matches(ErrorType.NULL, FieldType.INSTANCE_ACTIVATION_MESSAGE_PASSWORD)){
                throw ex;
            }
            throwGenerationError(0, ex);
        }
        command.setFlags((byte)0x01);
        OctlvEncoder emitter = buildCommand(command);
        emitter.report((byte) 2,
                OctlvEncoder.encodeInt(command.getStatus(), FieldType.RETURN_CODE));
            // Tags 13 and 14 take the session id and token unencoded; validation checked both with
            // validateNumericString.
            emitter.report((byte) 13, command.getSessionId());
            emitter.report((byte) 14, command.getToken());
        return serialize(emitter);
    }

    public final String serializeSignature(ActivationStep4Request request) throws OrchestrationGenerationException {
        try {
            validateSignatureRequest(request);
        } catch (SerializerRuntimeException ex) {
            if (ex.matches(ErrorType.NULL, FieldType.USER_IDENTIFIER)){
                throw ex;
            }
            // The list names the fields validateSignatureRequest goes through, including
            // SECURE_CHANNEL_CIPHERER from setSecureChannelCipherer, so a null on any of them
            // surfaces as the original exception.
            if (ex.matches(ErrorType.NULL, FieldType.DOMAIN) || ex.matches(ErrorType.NULL, FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD)||
                    ex.matches(ErrorType.NULL, FieldType.REGISTRATION_IDENTIFIER_PASSWORD)||ex.matches(ErrorType.NULL,FieldType.SIGNATURE_NO_PASSWORD)||
            ex.matches(ErrorType.NULL,FieldType.SIGNATURE_PASSWORD)||ex.matches(ErrorType.NULL,FieldType.SERIAL_NUMBER)||ex.matches(ErrorType.NULL,FieldType.SEQUENCE_NUMBER_NO_PASSWORD)
            ||ex.matches(ErrorType.NULL,FieldType.SEQUENCE_NUMBER_PASSWORD)||ex.matches(ErrorType.NULL,FieldType.CDDC_DATA)||ex.matches(ErrorType.NULL,FieldType.SECURE_CHANNEL_CIPHERER)){
                throw ex;
            }
            throwGenerationError(0, ex);
        }
        request.setFlags((byte)0x01);
        OctlvEncoder emitter = buildCommand(request);
        emitter.report((byte) 2,
                OctlvEncoder.encodeInt(request.getStatus(), FieldType.RETURN_CODE));
            // Besides encoding, this method records values in the serial, sessionId, terminalId
            // and statusCode fields as it goes.
            String userId = request.getUserIdentifier();
            emitter.report((byte) 18,
                    OctlvEncoder.encodeString(userId, FieldType.USER_IDENTIFIER));
            // This serial is the field, not the local variable, because the local serial is
            // declared only further down; the field receives the user identifier.
            serial = userId;
            emitter.report((byte) 62,
                    OctlvEncoder.encodeString(sessionId = request.getDomain(), FieldType.DOMAIN));
            emitter.report((byte) 66,
                    OctlvEncoder.encodeString(request.getRegistrationIdentifierPassword(), FieldType.REGISTRATION_IDENTIFIER_PASSWORD));
            emitter.report((byte) 65,
                    OctlvEncoder.encodeString(request.getRegistrationIdentifierNoPassword(), FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD));
            // Tags 15 and 16 take both signatures unencoded; validation checked each one for
            // charset and through checkMaxLength with 16.
            emitter.report((byte) 15, request.getSignatureNoPassword());
            emitter.report((byte) 16, request.getSignaturePassword());
            // From here on the local serial shadows the field. It holds the serial number, which
            // is also assigned to terminalId below.
            String serial = request.getSerialNumber();
            emitter.report((byte) 46,OctlvEncoder.encodeString(serial, FieldType.SERIAL_NUMBER));
            terminalId = serial;
            // encodeTag wraps each Byte sequence number, and statusCode keeps the no-password one.
            emitter.report((byte) 44,OctlvEncoder.encodeTag(statusCode = request.getSequenceNumberNoPassword()));
            emitter.report((byte) 45,OctlvEncoder.encodeTag(request.getSequenceNumberPassword()));
            // CDDC data goes through addCipherField instead of report. This method and
            // serializeSequence are the only ones that add a cipher field, and their validators
            // are the only ones that check the context field with setSecureChannelCipherer.
            emitter.addCipherField((byte) 17,OctlvEncoder.encodeString(request.getCddcData(), FieldType.CDDC_DATA));
        return serialize(emitter);
    }

    public final String serializeSequence( ActivationStep4Command command) throws OrchestrationGenerationException {
        try {
            validateSequenceRequest(command);
        } catch (SerializerRuntimeException ex) {
            if (ex.matches(ErrorType.NULL, FieldType.USER_IDENTIFIER)){
                throw ex;
            }
            if (ex.matches(ErrorType.NULL, FieldType.DOMAIN) || ex.matches(ErrorType.NULL, FieldType.SERIAL_NUMBER)||
                    ex.matches(ErrorType.NULL, FieldType.SEQUENCE_NUMBER_NO_PASSWORD)||ex.matches(ErrorType.NULL, FieldType.SECURE_CHANNEL_CIPHERER)){
                throw ex;
            }
            throwGenerationError(0, ex);
        }
        command.setFlags((byte)0x01);
        OctlvEncoder emitter = buildCommand(command);
            // The mapping differs from serializeSignature: getServerChallenge is checked and
            // encoded as the user identifier, getClientResponse as the domain, and getSessionKey
            // as the serial number.
            String userId = command.getServerChallenge();
            emitter.report((byte) 18,
                    OctlvEncoder.encodeString(userId, FieldType.USER_IDENTIFIER));
            // Assigns the serial field, since the local serial is declared two statements later.
            serial = userId;
            emitter.report((byte) 62,
                    OctlvEncoder.encodeString(sessionId = command.getClientResponse(), FieldType.DOMAIN));
            String serial = command.getSessionKey();
            emitter.report((byte) 46,
                    OctlvEncoder.encodeString(serial, FieldType.SERIAL_NUMBER));
            terminalId = serial;
            emitter.report((byte) 44,
                    OctlvEncoder.encodeTag(statusCode = command.getSequenceNumber()));
            // The status goes into tag 2 through addCipherField rather than report. Every other
            // serializer here reports tag 2 in the clear first, so this command carries no plain
            // tag-2 field.
            emitter.addCipherField((byte) 2,
                    OctlvEncoder.encodeInt(command.getStatus(), FieldType.RETURN_CODE));
        return serialize(emitter);
    }


    /**
     * Like every set* method in this class, this only validates: validateByte checks the Byte
     * under SEQUENCE_NUMBER_PASSWORD and nothing is stored.
     */
    public final void setSequenceNumberPassword(Byte sequencePwd) {
        FieldValidators.validateByte(sequencePwd, FieldType.SEQUENCE_NUMBER_PASSWORD);
    }

    /**
     * Checks run in order: non-null and non-empty, then charset, then checkMaxLength with 512,
     * whose third argument is the string from clientEphemeralKeyPattern. The first failing check
     * decides whether the serializer rethrows or reports a generation error.
     */
    public final void setClientEphemeralPublicKey(String publicKey) {
        FieldValidators.requireNonNullAndNotEmpty(publicKey, FieldType.CLIENT_EPHEMERAL_PUBLIC_KEY);
        FieldValidators.checkCharset(publicKey, FieldType.CLIENT_EPHEMERAL_PUBLIC_KEY);
        FieldValidators.checkMaxLength(publicKey, 512, clientEphemeralKeyPattern());
    }
    /**
     * Rebuilds its string from the int table, one byte per index, on each call; new String(byte[])
     * uses the platform default charset.
     */
    public static String clientEphemeralKeyPattern() {
        byte[] arrby = new byte[88];
        int[] arrn = new int[]{67, 109, 107, 104, 114, 121, 38, 108, 120, 113, 111, 120, 113, 127, 111, 123, 48, 129, 135, 117, 128, 126, 121, 55, 131, 126, 147, 59, 137, 146, 145, 147, 64, 131, 135, 67, 133, 147, 70, 143, 141, 161, 139, 143, 145, 144, 151, 156, 145, 157, 82, 166, 168, 167, 159, 165, 159, 89, 169, 161, 92, 169, 163, 173, 167, 181, 170, 99, 185, 181, 102, 187, 183, 105, 127, 124, 126, 109, 177, 183, 177, 195, 179, 182, 200, 186, 200, 202};
        int n = 0;
        while (n < 88) {
            arrby[n] = (byte)(arrn[n] + n - n - n);
            ++n;
        }
        return new String(arrby);
    }

    /**
     * validateLength with 64 under CLIENT_EVIDENCE_MESSAGE; validateRegistrationRequest applies it
     * to the serial number.
     */
    public final void setClientEvidenceMessage(String evidence) {
        FieldValidators.validateLength(evidence, FieldType.CLIENT_EVIDENCE_MESSAGE, 64);
    }

    /**
     * Takes no argument because it checks the context field rather than a message value, so it
     * validates the serializer's own state.
     */
    public final void setSecureChannelCipherer() {
        FieldValidators.requireNonNull(context, FieldType.SECURE_CHANNEL_CIPHERER);
    }

    /**
     * Same three-step order as the key checks, with 26 passed to checkMaxLength and the string
     * from deviceCodePattern as its third argument.
     */
    public final void setDeviceCode(String deviceCode) {
        FieldValidators.requireNonNullAndNotEmpty(deviceCode, FieldType.DEVICE_CODE);
        FieldValidators.checkCharset(deviceCode, FieldType.DEVICE_CODE);
        FieldValidators.checkMaxLength(deviceCode, 26, deviceCodePattern());
    }

    /**
     * Rebuilds its string per call from its table, using index-dependent arithmetic and an XOR.
     */
    public static String deviceCodePattern() {
        byte[] arrby = new byte[71];
        int[] arrn = new int[]{68, 101, 118, 101, 91, 101, 28, 91, 111, 82, 81, 30, 109, 101, 107, 106, 0, 64, 65, 30, 89, 76, 28, 70, 85, 70, 93, 82, 85, 91, 85, 81, 97, 106, 220, 115, 116, 104, 101, 96, 23, 222, 111, 16, 216, 18, 25, 16, 7, 114, 4, 222, 117, 14, 220, 10, 15, 222, 194, 192, 216, 27, 20, 29, 114, 97, 99, 114, 101, 104, 107};
        int n = 0;
        while (n < 71) {
            arrby[n] = (byte)(((arrn[n] + n - n) ^ n) + n);
            ++n;
        }
        return new String(arrby);
    }

    /**
     * Domain rules live in FieldValidators.validateDomain; every validateX that calls this passes
     * a different getter.
     */
    public final void setDomain(String domain) {
        FieldValidators.validateDomain(domain);
    }

    public final void setEncryptedLicenseActivationMessage(String instanceCreationMessage) {
        FieldValidators.validateNumericString(instanceCreationMessage, FieldType.ENCRYPTED_LICENSE_ACTIVATION_MESSAGE);
    }

    public final void setEncryptionCounter(String encryptionCounter) {
        FieldValidators.validateLength(encryptionCounter, FieldType.ENCRYPTION_COUNTER, 16);
    }

    public final void setInstanceActivationMessageNoPassword(String value) {
        FieldValidators.validateNumericString(value, FieldType.INSTANCE_ACTIVATION_MESSAGE_NO_PASSWORD);
    }

    public final void setInstanceActivationMessagePassword(String value) {
        FieldValidators.validateNumericString(value, FieldType.INSTANCE_ACTIVATION_MESSAGE_PASSWORD);
    }

    public final void setMac(String mac) {
        FieldValidators.validateLength(mac, FieldType.MAC, 64);
    }

    public final void setRegistrationIdentifierNoPassword(String registrationId) {
        FieldValidators.requireNonNullAndNotEmpty(registrationId, FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD);
    }

    public final void setRegistrationIdentifierPassword(String registrationId) {
        FieldValidators.requireNonNullAndNotEmpty(registrationId, FieldType.REGISTRATION_IDENTIFIER_PASSWORD);
    }

    public final void setSalt(String salt) {
        FieldValidators.validateLength(salt, FieldType.SALT, 32);
    }

    public final void setSerialNumber(String serial) {
        FieldValidators.validateSerialNumber(serial);
    }

    public final void setServerEphemeralPublicKey(String publicKey) {
        FieldValidators.requireNonNullAndNotEmpty(publicKey, FieldType.SERVER_EPHEMERAL_PUBLIC_KEY);
        FieldValidators.checkCharset(publicKey, FieldType.SERVER_EPHEMERAL_PUBLIC_KEY);
        FieldValidators.checkMaxLength(publicKey, 512, serverEphemeralKeyPattern());
    }

    /**
     * Built the same way from its own table, with a fixed offset added to each entry plus the
     * index.
     */
    public static String serverEphemeralKeyPattern() {
        byte[] arrby = new byte[88];
        int[] arrn = new int[]{146, 163, 175, 178, 160, 172, 89, 157, 167, 158, 154, 161, 152, 164, 146, 156, 79, 158, 162, 142, 151, 147, 140, 72, 146, 139, 158, 68, 144, 151, 148, 148, 63, 128, 130, 60, 124, 136, 57, 128, 124, 142, 118, 120, 120, 117, 122, 125, 112, 122, 45, 127, 127, 124, 114, 118, 110, 38, 116, 106, 35, 110, 102, 110, 102, 114, 101, 28, 112, 106, 25, 108, 102, 22, 42, 37, 37, 18, 84, 88, 80, 96, 78, 79, 95, 79, 91, 91};
        int n = 0;
        while (n < 88) {
            arrby[n] = (byte)(arrn[n] + n + 193);
            ++n;
        }
        return new String(arrby);
    }

    /**
     * validateCommand runs here and again inside each validateX. Dispatch is by runtime type in
     * the order listed, and a message of any other type yields null rather than an exception, so a
     * caller has to handle a null result.
     */
    @Override
    public String serialize(CommandMessage message) throws OrchestrationGenerationException {
        FieldValidators.validateCommand(message);
        if (message instanceof ActivationStep1Request){
            return serializeClientKeyRequest((ActivationStep1Request) message);
        }
        if (message instanceof ActivationStep2Request){
            return serializeRegistration((ActivationStep2Request) message);
        }
        if (message instanceof ActivationStep3Request){
            return serializeDeviceCode((ActivationStep3Request) message);
        }
        if (message instanceof ActivationStep4Request){
            return serializeSignature((ActivationStep4Request) message);
        }
        if (message instanceof ActivationStep1Response){
            return serializeServerKeyRequest((ActivationStep1Response)message);
        }
        if(message instanceof ActivationStep2Response){
            return serializeServerEvidence((ActivationStep2Response)message);
        }
        if (message instanceof ActivationStep3Command){
            return serializeInstanceActivation((ActivationStep3Command)message);
        }
        if (message instanceof ActivationStep4Command){
            return serializeSequence((ActivationStep4Command)message);
        }
        return null;
    }



    /**
     * Validates SERVER_EVIDENCE_MESSAGE with validateLength and 64; validateServerEvidence uses it
     * on the serial number.
     */
    public final void setBlock(String block) {
        FieldValidators.validateLength(block, FieldType.SERVER_EVIDENCE_MESSAGE, 64);
    }


    /**
     * Charset and checkMaxLength with 16; setSignaturePassword applies the same limits under its
     * own FieldType and pattern string.
     */
    public final void setSignatureNoPassword(String signature) {
        FieldValidators.requireNonNullAndNotEmpty(signature, FieldType.SIGNATURE_NO_PASSWORD);
        FieldValidators.checkCharset(signature,FieldType.SIGNATURE_NO_PASSWORD);
        FieldValidators.checkMaxLength(signature,16,signatureNoPasswordPattern());
    }
    public static String signatureNoPasswordPattern() {
        byte[] arrby = new byte[81];
        int[] arrn = new int[]{236, 2, 0, 7, 250, 13, 14, 11, 254, 185, 7, 8, 185, 9, 250, 12, 12, 16, 8, 11, 253, 185, 6, 14, 12, 13, 185, 251, 254, 185, 250, 7, 185, 1, 254, 17, 250, 253, 254, 252, 2, 6, 250, 5, 185, 12, 13, 11, 2, 7, 0, 185, 8, 255, 185, 5, 254, 7, 0, 13, 1, 185, 14, 9, 185, 13, 8, 185, 202, 207, 185, 252, 1, 250, 11, 250, 252, 13, 254, 11, 12};
        int n = 0;
        while (n < 81) {
            arrby[n] = (byte)(arrn[n] + 103);
            ++n;
        }
        return new String(arrby);
    }

    public final void setSignaturePassword(String signature) {
        FieldValidators.requireNonNullAndNotEmpty(signature, FieldType.SIGNATURE_PASSWORD);
        FieldValidators.checkCharset(signature,FieldType.SIGNATURE_PASSWORD);
        FieldValidators.checkMaxLength(signature,16,signaturePasswordPattern());
    }
    /**
     * Its table is turned into bytes by swapping each entry's nibbles, masking to a byte and
     * XORing with a constant and the index.
     */
    public static String signaturePasswordPattern() {
        byte[] arrby = new byte[78];
        int[] arrn = new int[]{180, 7, 215, 87, 215, 150, 182, 214, 87, 19, 38, 39, 118, 102, 22, 135, 167, 214, 162, 102, 151, 231, 167, 242, 38, 70, 34, 38, 166, 82, 230, 38, 4, 133, 229, 229, 245, 69, 53, 229, 197, 17, 20, 116, 100, 197, 133, 5, 128, 100, 196, 176, 4, 132, 4, 132, 69, 148, 32, 101, 69, 80, 37, 132, 135, 134, 198, 183, 243, 83, 243, 210, 19, 35, 98, 99, 98, 98};
        int n = 0;
        while (n < 78) {
            arrby[n] = (byte)(((arrn[n] << 4 | (arrn[n] & 0xFF) >> 4) & 0xFF ^ 0x18) ^ n);
            ++n;
        }
        return new String(arrby);
    }

    public final void setUserIdentifier(String userIdentifier) {
        FieldValidators.requireNonNullAndNotEmpty(userIdentifier, FieldType.USER_IDENTIFIER);
    }

    /**
     * Each validateX runs validateCommand first and then the field checks in order. A failing
     * check's exception ends validation there, so later fields are not checked.
     */
    public final void validateClientKeyRequest( ActivationStep1Request message) {
        FieldValidators.validateCommand(message);
        // getOtp is checked as the user identifier, getSerialNumber as the domain and
        // getActivationCode as the client ephemeral key; serializeClientKeyRequest encodes them
        // under the same meanings.
        setUserIdentifier(message.getOtp());
            setDomain(message.getSerialNumber());
            setClientEphemeralPublicKey(message.getActivationCode());
    }

    /**
     * Six field checks, one for each field serializeServerKeyRequest writes after the status,
     * under tags 18, 62, 66, 65, 5 and 6.
     */
    public final void validateServerKeyRequest( ActivationStep1Response message) {
        FieldValidators.validateCommand(message);
        setUserIdentifier(message.getChallengeId());
        setDomain(message.getActivationCode());
        setRegistrationIdentifierPassword(message.getSerialNumber());
        setRegistrationIdentifierNoPassword(message.getDeviceId());
        setServerEphemeralPublicKey(message.getSignature());
        setSalt(message.getPublicKey());
    }

    public final void validateRegistrationRequest( ActivationStep2Request message) {
        FieldValidators.validateCommand(message);
                setUserIdentifier(message.getUserId());
            setDomain(message.getChallenge());
            setRegistrationIdentifierPassword(message.getOtp());
            setRegistrationIdentifierNoPassword(message.getPin());
        setClientEvidenceMessage(message.getSerialNumber());
    }

    public final void validateServerEvidence( ActivationStep2Response message) {
        FieldValidators.validateCommand(message);
        setBlock(message.getSerialNumber());
        setEncryptedLicenseActivationMessage(message.getToken());
        setEncryptionCounter(message.getChallenge());
        setMac(message.getSignature());
    }

    public final void validateDeviceCodeRequest( ActivationStep3Request message) {
        FieldValidators.validateCommand(message);
                setUserIdentifier(message.getAuthCode());
            setDomain(message.getSerialNumber());
            setRegistrationIdentifierPassword(message.getUserName());
            setRegistrationIdentifierNoPassword(message.getDomain());
        setDeviceCode(message.getSignature());
    }

    /**
     * Only the two instance-activation values are checked; both must pass validateNumericString.
     */
    public final void validateInstanceActivationRequest( ActivationStep3Command message) {
        FieldValidators.validateCommand(message);
            setInstanceActivationMessageNoPassword(message.getSessionId());
            setInstanceActivationMessagePassword(message.getToken());
    }

    public final void validateSignatureRequest( ActivationStep4Request request) {
        FieldValidators.validateCommand(request);
        setUserIdentifier(request.getUserIdentifier());

            setDomain(request.getDomain());
            setRegistrationIdentifierPassword(request.getRegistrationIdentifierPassword());
            setRegistrationIdentifierNoPassword(request.getRegistrationIdentifierNoPassword());
            setSignatureNoPassword(request.getSignatureNoPassword());
            setSignaturePassword(request.getSignaturePassword());
            setSerialNumber(request.getSerialNumber());
            // The sequence numbers are Byte objects checked by validateByte, which
            // serializeSignature then passes to encodeTag.
            setSequenceNumberNoPassword(request.getSequenceNumberNoPassword());
            setSequenceNumberPassword(request.getSequenceNumberPassword());
            setCddcData(request.getCddcData());
            setSecureChannelCipherer();
    }

    /**
     * Checks the four values serializeSequence encodes in the clear, plus the context field. No
     * field check here covers getStatus, which that method sends through addCipherField.
     */
    public final void validateSequenceRequest( ActivationStep4Command request) {
        FieldValidators.validateCommand(request);
        setUserIdentifier(request.getServerChallenge());
        setDomain(request.getClientResponse());
            setSerialNumber(request.getSessionKey());
            setSequenceNumberNoPassword(request.getSequenceNumber());
            setSecureChannelCipherer();
    }

    public final void setSequenceNumberNoPassword(Byte sequenceNp) {
        FieldValidators.validateByte(sequenceNp, FieldType.SEQUENCE_NUMBER_NO_PASSWORD);
    }

    /**
     * Only presence is checked: non-null and non-empty, with no charset or length limit.
     */
    public final void setCddcData(String cddcData) {
        FieldValidators.requireNonNullAndNotEmpty(cddcData,FieldType.CDDC_DATA);
    }

    public final String serializeClientKeyRequest( ActivationStep1Request request) throws OrchestrationGenerationException {
        try {
            validateClientKeyRequest(request);
        } catch (SerializerRuntimeException ex) {
            if (ex.matches(ErrorType.NULL, FieldType.USER_IDENTIFIER)){
                throw ex;
            }
            if (ex.matches(ErrorType.NULL, FieldType.DOMAIN) || ex.matches(ErrorType.NULL, FieldType.CLIENT_EPHEMERAL_PUBLIC_KEY)){
                throw ex;
            }
            throwGenerationError(0,ex);
        }
        request.setFlags((byte)0x01);
        OctlvEncoder emitter = buildCommand(request);
        emitter.report((byte) 2,
                OctlvEncoder.encodeInt(request.getStatus(), FieldType.RETURN_CODE));
            // The encoded user identifier and domain are also stored in the serial and sessionId
            // fields.
            emitter.report((byte) 18,
                    OctlvEncoder.encodeString(serial = request.getOtp(), FieldType.USER_IDENTIFIER));
            emitter.report((byte) 62,
                    OctlvEncoder.encodeString(sessionId = request.getSerialNumber(), FieldType.DOMAIN));
            // Tag 4 takes the activation code unencoded, after it passed the client ephemeral key
            // checks.
            emitter.report((byte) 4, request.getActivationCode());
        return serialize(emitter);
    }

    public final String serializeServerKeyRequest( ActivationStep1Response request) throws OrchestrationGenerationException {
        try {
            validateServerKeyRequest(request);
        } catch (SerializerRuntimeException ex) {
            if (ex.matches(ErrorType.NULL, FieldType.USER_IDENTIFIER)){
                throw ex;
            }
            // Besides the user identifier, null errors on the four other string fields and on SALT
            // are rethrown; other failures go to throwGenerationError with code 0.
            if (ex.matches(ErrorType.NULL, FieldType.DOMAIN) || ex.matches(ErrorType.NULL, FieldType.REGISTRATION_IDENTIFIER_PASSWORD)||
                    ex.matches(ErrorType.NULL, FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD)||ex.matches(ErrorType.NULL, FieldType.SERVER_EPHEMERAL_PUBLIC_KEY)||
            ex.matches(ErrorType.NULL, FieldType.SALT)){
                throw ex;
            }
            throwGenerationError(0, ex);
        }
        request.setFlags((byte)0x01);

        OctlvEncoder emitter = buildCommand(request);
        emitter.report((byte) 2, OctlvEncoder.encodeInt(request.getStatus(), FieldType.RETURN_CODE));
            emitter.report((byte) 18, OctlvEncoder.encodeString(request.getChallengeId(), FieldType.USER_IDENTIFIER));
            emitter.report((byte) 62, OctlvEncoder.encodeString(request.getActivationCode(), FieldType.DOMAIN));
            emitter.report((byte) 66, OctlvEncoder.encodeString(request.getSerialNumber(), FieldType.REGISTRATION_IDENTIFIER_PASSWORD));
            emitter.report((byte) 65, OctlvEncoder.encodeString(request.getDeviceId(), FieldType.REGISTRATION_IDENTIFIER_NO_PASSWORD));
        // Tags 5 and 6 take the signature and public key unencoded. Validation checked them as the
        // server ephemeral key, through checkMaxLength with 512, and as SALT, through
        // validateLength with 32.
        emitter.report((byte) 5, request.getSignature());
        emitter.report((byte) 6, request.getPublicKey());
        return serialize(emitter);
    }
}
