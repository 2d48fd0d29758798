/*
 * Serializes remote-authentication commands. serialize validates the message and hands a response
 * or a request to its inner builder. Each builder validates its command through the handler's
 * check methods, sets flag 1, gets an encoder from buildCommand, writes its tags in a fixed order
 * and has the handler serialize the encoder. While writing, the builders assign the handler's
 * serial, sessionId, terminalId, statusCode and commandType fields, so concurrent serialize calls
 * on one handler would overwrite each other's values. The request builder also signs a TLV and
 * stores the signer's result back on the request before later tags read it.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

import java.util.ArrayList;
import java.util.List;

public class RemoteAuthHandler extends BaseCommandSerializer {

    /**
     * Only channelCipher is null-checked, and only after super has already received it;
     * sessionFactory is passed on unchecked.
     */
    public RemoteAuthHandler(SecureChannelCipherer channelCipher, MessageToSignGenerator sessionFactory) {
        super(channelCipher, sessionFactory);
        FieldValidators.requireNonNull(channelCipher, FieldType.SECURE_CHANNEL_CIPHERER);
    }

    // The validation messages below are stored encoded and decoded on demand.
    public static String emptyExecutionBlocksMessage() {
        byte[] bs = new byte[36];
        int[] is = {69, 121, 103, 102, 121, 121, 111, 118, 118, 41, 121, 125, 112, 114, 128, 47, 124, 122, 133, 135, 52,
                120, 119, 133, 134, 136, 142, 59, 126, 130, 62, 132, 141, 145, 150, 156};
        // Builds one byte per table entry from the entry and its index, then converts with the
        // platform default charset. The three methods below follow the same shape, each with its
        // own arithmetic.
        for (int i = 0; i < 36; i++) {
            bs[i] = (byte) (is[i] - i);
        }
        return new String(bs);
    }

    public static String unknownLocalTypeMessage() {
        byte[] bs = new byte[39];
        int[] is = {124, 24, 19, 20, 24, 83, 2, 15, 1, 11, 25, 26, 8, 2, 11, 11, 88, 51, 61, 53, 15, 67, 15, 0, 50, 49,
                63, 57, 76, 9, 53, 73, 35, 57, 59, 39, 37, 44, 36};
        for (int i = 0; i < 39; i++) {
            bs[i] = (byte) ((is[i] ^ 0xd7) - i + 161);
        }
        return new String(bs);
    }

    public static String signatureDataLengthMessage() {
        byte[] bs = new byte[74];
        int[] is = {83, 104, 101, 109, 101, 113, 115, 117, 109, 41, 110, 106, 120, 108, 46, 98, 101, 98, 102, 51, 118,
                112, 54, 118, 118, 57, 114, 126, 100, 124, 122, 122, 67, 72, 79, 66, 72, 5, 85, 83, 90, 64, 68, 76, 12,
                66, 72, 15, 92, 84, 92, 84, 64, 93, 22, 66, 72, 25, 78, 84, 28, 12, 8, 31, 35, 41, 35, 49, 37, 38, 50,
                34, 58, 58};
        for (int i = 0; i < 74; i++) {
            bs[i] = (byte) (is[i] - i + i ^ i);
        }
        return new String(bs);
    }

    public static String invalidTimeoutMessage() {
        byte[] bs = new byte[49];
        int[] is = {67, 113, 119, 109, 112, 106, 26, 90, 104, 103, 98, 94, 87, 84, 102, 90, 95, 93, 14, 86, 90, 79, 79,
                97, 8, 75, 71, 89, 69, 3, 79, 86, 83, 83, 254, 63, 65, 251, 64, 75, 71, 68, 246, 6, 244, 71, 65, 241, 8};
        for (int i = 0; i < 49; i++) {
            bs[i] = (byte) (is[i] + i);
        }
        return new String(bs);
    }

    @Override
    public String serialize(CommandMessage commandMessage) throws OrchestrationGenerationException {
        // validateCommand runs on every message before dispatch.
        FieldValidators.validateCommand(commandMessage);

        // Responses are tested first. A message that is neither a response nor a request yields
        // null, not an exception.
        if (commandMessage instanceof RemoteAuthenticationResponseOC) {
            RemoteAuthResponseBuilder builder = new RemoteAuthResponseBuilder((RemoteAuthenticationResponseOC) commandMessage);
            return RemoteAuthResponseBuilder.build(builder);
        } else if (commandMessage instanceof RemoteAuthenticationRequestOC) {
            RemoteAuthRequestBuilder builder = new RemoteAuthRequestBuilder((RemoteAuthenticationRequestOC) commandMessage);
            return RemoteAuthRequestBuilder.build(builder);
        }
        return null;
    }

    /**
     * These static helpers route the builders' field checks through the handler's final setters.
     * Those setters only validate the value and keep nothing.
     */
    public static void applySequenceNumber(RemoteAuthHandler handler, Byte value) {
        handler.setSequenceNumber(value);
    }

    public static void applyUserIdentifier(RemoteAuthHandler handler, String value) {
        handler.setUserIdentifier(value);
    }

    public static void applyDomain(RemoteAuthHandler handler, String value) {
        handler.setDomain(value);
    }

    public static void applySerialNumber(RemoteAuthHandler handler, String value) {
        handler.setSerialNumber(value);
    }

    public static void applyChallengeKey(RemoteAuthHandler handler, String value) {
        handler.setChallengeKey(value);
    }

    public final void setSequenceNumber(Byte b) {
        FieldValidators.validateByte(b, FieldType.SEQUENCE_NUMBER);
    }

    /**
     * Null or empty values pass. Any other value goes to validateLength with the limit 10. Both
     * the request's device name and the response's public key are checked here.
     */
    public final void setChallengeKey(String s) {
        if (!ByteCodec.isNullOrEmpty(s)) {
            FieldValidators.validateLength(s, FieldType.CHALLENGE_KEY, 10);
        }
    }

    public final void setDomain(String s) {
        FieldValidators.validateDomain(s);
    }

    public final void setSerialNumber(String s) {
        FieldValidators.validateSerialNumber(s);
    }

    /**
     * Returns a new generator on each call. The request builder reads one identifier from it per
     * encode and uses it as the request key.
     */
    public Identifiable getCipherFactory() {
        return ProviderFactory.newRequestIdGenerator();
    }

    public final void setUserIdentifier(String s) {
        FieldValidators.requireNonNull(s, FieldType.USER_IDENTIFIER);
    }

    /**
     * Encodes one RemoteAuthenticationRequestOC held in the inherited session field, casting it
     * back on each access. Encoding changes the request itself: flags, key, title, challenge and
     * device name are all set along the way.
     */
    public class RemoteAuthRequestBuilder extends IdentifierSerializer {
        public RemoteAuthRequestBuilder(RemoteAuthenticationRequestOC request) {
            this.session = request;
        }

        public static String build(RemoteAuthRequestBuilder builder) throws OrchestrationGenerationException {
            return builder.encodeMessage();
        }

        /**
         * Validation runs before any change to the request. Flags and key are set before
         * buildCommand receives the session. signRequest must precede writeChallenge and
         * writeLocalFields, because both read the challenge and device name that signing replaces.
         */
        public final String encodeMessage() throws OrchestrationGenerationException {
            validateRequest((RemoteAuthenticationRequestOC) this.session);
            // The caller's request object is modified here, and a fresh key is drawn on every
            // encode.
            this.session.setFlags((byte) 1);
            this.session.setKey(RemoteAuthHandler.this.getCipherFactory().getIdentifier());
            OctlvEncoder encoder = RemoteAuthHandler.this.buildCommand(this.session);
            writeCoreFields(encoder);
            signRequest();
            // Resulting encoder order: tags 2, 18, 62 and 46; the challenge under 22; then cipher
            // fields 19 (authentication block), 25 (device info, only with a timeout) and 56
            // (remote fields, only for a known remote type).
            writeChallenge(encoder);
            writeAuthFields(encoder);
            writeLocalFields(encoder);
            writeRemoteFields(encoder);
            return RemoteAuthHandler.this.serialize(encoder);
        }

        public final void hashTransactionData() {
            // Only a non-empty getDescription() is hashed. The hash is stored through setTitle(), and getDescription() itself is
            // left unchanged.
            if (!ByteCodec.isNullOrEmpty(((RemoteAuthenticationRequestOC) this.session).getDescription())) {
                String s = ValueHasher.hash(((RemoteAuthenticationRequestOC) this.session).getDescription());
                ((RemoteAuthenticationRequestOC) this.session).setTitle(s);
            }
        }

        public final void writeChallenge(OctlvEncoder encoder) {
            String s = ((RemoteAuthenticationRequestOC) this.session).getChallenge();
            // getChallenge() must pass the numeric check. It is then written under tag 22 with report, not as
            // a cipher field.
            validateDataToSign(s);
            encoder.report((byte) 22, s);
        }

        /**
         * A null or empty list writes nothing; validateRequest has already rejected an empty list.
         * A null element fails its check before anything is written for the list.
         */
        public final void writeExecutionBlocks(TlvBuilder builder) throws OrchestrationGenerationException {
            List<RemoteAuthenticationRequestOC.ExecutionBlock> list = ((RemoteAuthenticationRequestOC) this.session).getExecutionBlocks();
            if (list != null && !list.isEmpty()) {
                List<Byte> arrayList = new ArrayList<>();
                for (RemoteAuthenticationRequestOC.ExecutionBlock block : list) {
                    FieldValidators.requireNonNull(block, FieldType.EXECUTION_BLOCK);
                    arrayList.add(block.getValue());
                }
                // The blocks' byte values, in list order, go under tag 21 as one value produced by
                // encodeBytes.
                builder.report((byte) 21, BaseCommandSerializer.encodeBytes(arrayList, FieldType.EXECUTION_BLOCK_LIST));
            }
        }

        public final String encodeDeviceInfo() {
            // Device info exists only when a timeout getTimeout() is set, so without a timeout the device
            // name is never written.
            if (((RemoteAuthenticationRequestOC) this.session).getTimeout() != null) {
                TlvBuilder builder = new TlvBuilder();
                // Inside the block the device name (tag 26) comes before the timeout (tag 30).
                writeDeviceName(builder);
                writeTimeout(builder);
                return builder.serialize();
            }
            // An empty string makes writeLocalFields leave out tag 25.
            return "";
        }

        public final void writeLocalType(TlvBuilder builder) {
            // Written unconditionally as its mapped protocol code; validateRequest has already
            // ensured the local type is neither null nor UNKNOWN.
            builder.report((byte) 27, BaseCommandSerializer.encodeByte(ProtocolCodeMapper.toLocalTypesCode(((RemoteAuthenticationRequestOC) this.session).getLocalType())));
        }

        /**
         * Builds the content of cipher tag 19: description 24 if set, local type 27 always, local
         * provider 28 if its code is non-zero, and execution blocks 21 if any.
         */
        public final String encodeAuthenticationBlock() throws OrchestrationGenerationException {
            TlvBuilder builder = new TlvBuilder();
            writeDescription(builder);
            writeLocalType(builder);
            writeLocalProvider(builder);
            writeExecutionBlocks(builder);
            return builder.serialize();
        }

        public final void writeLocalProvider(TlvBuilder builder) {
            byte code = ProtocolCodeMapper.toLocalProviderCode(((RemoteAuthenticationRequestOC) this.session).getLocalProvider());
            // A provider that maps to code 0 is left out rather than written as 0.
            if (code != 0) {
                builder.report((byte) 28, BaseCommandSerializer.encodeByte(code));
            }
        }

        /**
         * Called only from buildRemoteFields, after an UNKNOWN remote type has already been
         * filtered out.
         */
        public final void writeRemoteType(TlvBuilder builder) {
            builder.report((byte) 34, BaseCommandSerializer.encodeByte(ProtocolCodeMapper.toRemoteTypesCode(((RemoteAuthenticationRequestOC) this.session).getRemoteType())));
        }

        public final void writeRemoteProvider(TlvBuilder builder) {
            byte code = ProtocolCodeMapper.toRemoteProviderCode(((RemoteAuthenticationRequestOC) this.session).getRemoteProvider());
            if (code != 0) {
                builder.report((byte) 35, BaseCommandSerializer.encodeByte(code));
            }
        }

        /**
         * Only these TLV fields are signed; the title getTitle() is included when it is not empty.
         */
        public final String buildDataToSign() {
            TlvBuilder builder = new TlvBuilder();
            // The builder's own serialize output comes first, then the title under tag 63.
            // hashTransactionData runs just before this, so when a description exists the title is
            // its hash.
            serialize(builder);
            writeTitle(builder);
            return builder.serialize();
        }

        /**
         * Checks run in this order and the first failure stops encoding before the request is
         * changed: user id non-null, domain, serial number, protocol version as a sequence number,
         * local type neither null nor UNKNOWN, local provider, execution blocks not empty, timeout
         * from 1 to 8, and remote type and provider non-null.
         */
        public final void validateRequest(RemoteAuthenticationRequestOC remoteAuthenticationRequestOC) {
            FieldValidators.validateCommand(remoteAuthenticationRequestOC);
            RemoteAuthHandler.applyUserIdentifier(RemoteAuthHandler.this, remoteAuthenticationRequestOC.getUserId());
            RemoteAuthHandler.applyDomain(RemoteAuthHandler.this, remoteAuthenticationRequestOC.getDomain());
            RemoteAuthHandler.applySerialNumber(RemoteAuthHandler.this, remoteAuthenticationRequestOC.getSerialNumber());
            RemoteAuthHandler.applySequenceNumber(RemoteAuthHandler.this, remoteAuthenticationRequestOC.getProtocolVersion());
            validateLocalType(remoteAuthenticationRequestOC.getLocalType());
            validateLocalProvider(remoteAuthenticationRequestOC.getLocalProvider());
            validateExecutionBlocks(remoteAuthenticationRequestOC.getExecutionBlocks());
            validateTimeout(remoteAuthenticationRequestOC.getTimeout());
            validateRemoteType(remoteAuthenticationRequestOC.getRemoteType());
            validateRemoteProvider(remoteAuthenticationRequestOC.getRemoteProvider());
        }

        public final void writeRemoteFields(OctlvEncoder encoder) {
            String s = buildRemoteFields();
            // buildRemoteFields returns an empty string for an UNKNOWN remote type, so tag 56 is
            // omitted in that case.
            if (!ByteCodec.isNullOrEmpty(s)) {
                encoder.addCipherField((byte) 56, s);
            }
        }

        public final void writeDeviceName(TlvBuilder builder) {
            String s = ((RemoteAuthenticationRequestOC) this.session).getDeviceName();
            // getDeviceName() is checked with the challenge-key rule before it is written under tag 26.
            RemoteAuthHandler.applyChallengeKey(RemoteAuthHandler.this, s);
            if (!ByteCodec.isNullOrEmpty(s)) {
                builder.report((byte) 26, s);
            }
        }

        public final void validateTimeout(Byte b) {
            // Null means no timeout and is allowed. Otherwise only 1 to 8 inclusive pass: 8
            // passes, while 0, 9 or any negative byte throws.
            if (b != null && (b < 1 || b > 8)) {
                throw new IllegalArgumentException(RemoteAuthHandler.invalidTimeoutMessage());
            }
        }

        public final void validateDataToDisplayHash(String str) {
            // Null or empty passes; any other value must pass the numeric-string check.
            if (!ByteCodec.isNullOrEmpty(str)) {
                FieldValidators.validateNumericString(str, FieldType.DATA_TO_DISPLAY_HASH);
            }
        }

        public final void validateExecutionBlocks(List<RemoteAuthenticationRequestOC.ExecutionBlock> list) {
            // A null list is allowed but an empty one is rejected, so pass null when there are no
            // blocks.
            if (list != null && list.isEmpty()) {
                throw new IllegalArgumentException(RemoteAuthHandler.emptyExecutionBlocksMessage());
            }
        }

        public final void signRequest() throws OrchestrationGenerationException {
            // The hash of getDescription() is stored on the request before the data to sign is built.
            hashTransactionData();
            // The signer's label replaces the challenge and its value replaces the device name.
            // Both are later written from the signed output, and the label must then pass
            // writeChallenge's numeric check.
            FieldResolver.ResolvedField resolved = signData(buildDataToSign());
            ((RemoteAuthenticationRequestOC) this.session).setChallenge(resolved.getLabel());
            ((RemoteAuthenticationRequestOC) this.session).setDeviceName(resolved.getValue());
        }

        public final void writeLocalFields(OctlvEncoder encoder) {
            String s = encodeDeviceInfo();
            if (!ByteCodec.isNullOrEmpty(s)) {
                encoder.addCipherField((byte) 25, s);
            }
        }

        public final void writeTimeout(TlvBuilder builder) {
            // The timeout is non-null here because encodeDeviceInfo calls this only after checking
            // it.
            builder.report((byte) 30, BaseCommandSerializer.encodeByte(((RemoteAuthenticationRequestOC) this.session).getTimeout()));
        }

        public final void validateDataToSign(String str) {
            FieldValidators.validateNumericString(str, FieldType.DATA_TO_SIGN);
        }

        public final FieldResolver.ResolvedField signData(String s) throws OrchestrationGenerationException {
            // The handler's shared commandType is set to this request's type before sign runs.
            RemoteAuthHandler.this.commandType = this.session.getCommandType();
            return RemoteAuthHandler.this.sign(s, FieldType.DATA_TO_SIGN);
        }

        public final String buildRemoteFields() {
            // Validation only null-checks the remote type and provider, so UNKNOWN is the one
            // remote type that leaves both of them out.
            if (((RemoteAuthenticationRequestOC) this.session).getRemoteType() == OrchestrationProtectionsParsable$Remote$Types.UNKNOWN) {
                return "";
            }
            TlvBuilder builder = new TlvBuilder();
            writeRemoteType(builder);
            writeRemoteProvider(builder);
            return builder.serialize();
        }

        public final void writeAuthFields(OctlvEncoder encoder) throws OrchestrationGenerationException {
            // Always added, and its content always holds at least the local type.
            encoder.addCipherField((byte) 19, encodeAuthenticationBlock());
        }

        public final void writeTitle(TlvBuilder builder) {
            String s = ((RemoteAuthenticationRequestOC) this.session).getTitle();
            validateDataToDisplayHash(s);
            if (!ByteCodec.isNullOrEmpty(s)) {
                builder.report((byte) 63, s);
            }
        }

        public final void writeCoreFields(OctlvEncoder octlvEncoder) {
            // Tags written: 2 return code, 18 user id getUserId(), 62 domain getDomain(), 46 serial getSerialNumber().
            octlvEncoder.report((byte) 2, OctlvEncoder.encodeInt(this.session.getStatus(), FieldType.RETURN_CODE));
            // The handler's shared fields keep the request identity: serial holds the user id,
            // sessionId the domain and terminalId the serial number.
            RemoteAuthHandler.this.serial = ((RemoteAuthenticationRequestOC) this.session).getUserId();
            octlvEncoder.report((byte) 18, OctlvEncoder.encodeString(RemoteAuthHandler.this.serial, FieldType.USER_IDENTIFIER));
            RemoteAuthHandler.this.sessionId = ((RemoteAuthenticationRequestOC) this.session).getDomain();
            octlvEncoder.report((byte) 62, OctlvEncoder.encodeString(RemoteAuthHandler.this.sessionId, FieldType.DOMAIN));
            RemoteAuthHandler.this.terminalId = ((RemoteAuthenticationRequestOC) this.session).getSerialNumber();
            octlvEncoder.report((byte) 46, OctlvEncoder.encodeString(RemoteAuthHandler.this.terminalId, FieldType.SERIAL_NUMBER));
            // The sequence number getProtocolVersion() is only kept on the handler; the request writes no tag 47.
            RemoteAuthHandler.this.statusCode = ((RemoteAuthenticationRequestOC) this.session).getProtocolVersion();
        }

        public final void writeDescription(TlvBuilder builder) {
            String s = ((RemoteAuthenticationRequestOC) this.session).getDescription();
            if (!ByteCodec.isNullOrEmpty(s)) {
                // getDescription() is written unhashed under tag 24. Its hash goes onto the request separately.
                builder.report((byte) 24, OctlvEncoder.encodeString(s, FieldType.DATA_TO_DISPLAY));
            }
        }

        public final void validateLocalType(OrchestrationProtectionsParsable$Local$Types localAuthenticationType) {
            FieldValidators.requireNonNull(localAuthenticationType, FieldType.LOCAL_PROTECTION_TYPE);
            if (localAuthenticationType == OrchestrationProtectionsParsable$Local$Types.UNKNOWN) {
                throw new IllegalArgumentException(RemoteAuthHandler.unknownLocalTypeMessage());
            }
        }

        public final void validateLocalProvider(OrchestrationProtectionsParsable$Local$Provider localAuthenticationTypeProvider) {
            FieldValidators.requireNonNull(localAuthenticationTypeProvider, FieldType.LOCAL_PROTECTION_TYPE_PROVIDER);
        }

        public final void validateRemoteProvider(OrchestrationProtectionsParsable$Remote$Provider remoteBiometricProtectionTypeProvider) {
            FieldValidators.requireNonNull(remoteBiometricProtectionTypeProvider, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE_PROVIDER);
        }

        public final void validateRemoteType(OrchestrationProtectionsParsable$Remote$Types remoteBiometricProtectionType) {
            FieldValidators.requireNonNull(remoteBiometricProtectionType, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE);
        }
    }


    /**
     * Encodes one RemoteAuthenticationResponseOC. Unlike the request builder it signs nothing; it
     * only validates the response and writes its fields.
     */
    public class RemoteAuthResponseBuilder extends IdentifierSerializer {
        public RemoteAuthResponseBuilder(RemoteAuthenticationResponseOC response) {
            this.session = response;
        }

        public static String build(RemoteAuthResponseBuilder builder) throws OrchestrationGenerationException {
            return builder.encodeMessage();
        }

        /**
         * Tag order: 18, 62, 46, 47, then whatever serialize(encoder) adds, then cipher fields 31
         * (return code and choice), 32 (signature data and public key, if any), 38 (signature, if
         * any) and 17 (CDDC data).
         */
        public final String encodeMessage() throws OrchestrationGenerationException {
            validateResponse((RemoteAuthenticationResponseOC) this.session);
            // Flags are set only after validation passes, so a rejected response is left
            // unchanged.
            this.session.setFlags((byte) 1);

            OctlvEncoder encoder = RemoteAuthHandler.this.buildCommand(this.session);
            writeIdentity(encoder);
            serialize(encoder);
            writeResultCode(encoder);
            writeKeyField(encoder);
            writeSignature(encoder);
            writeCddcData(encoder);

            return RemoteAuthHandler.this.serialize(encoder);
        }

        public final void validateUserChoice(RemoteAuthenticationResponseOC.UserChoice userChoice) {
            FieldValidators.requireNonNull(userChoice, FieldType.USER_CHOICE);
        }

        /**
         * Checks in order: user id, domain, serial number, choice non-null, signature data charset
         * and the length limit 16, public key by the challenge-key rule, result code as a sequence
         * number, signature charset, and CDDC data non-null and non-empty.
         */
        public final void validateResponse(RemoteAuthenticationResponseOC remoteAuthenticationResponseOC) {
            FieldValidators.validateCommand(remoteAuthenticationResponseOC);

            RemoteAuthHandler.applyUserIdentifier(RemoteAuthHandler.this, remoteAuthenticationResponseOC.getUserId());
            RemoteAuthHandler.applyDomain(RemoteAuthHandler.this, remoteAuthenticationResponseOC.getDomain());
            RemoteAuthHandler.applySerialNumber(RemoteAuthHandler.this, remoteAuthenticationResponseOC.getSerialNumber());
            validateUserChoice(remoteAuthenticationResponseOC.getChoice());
            validateSignature(remoteAuthenticationResponseOC.getSignatureData());
            RemoteAuthHandler.applyChallengeKey(RemoteAuthHandler.this, remoteAuthenticationResponseOC.getPublicKey());
            RemoteAuthHandler.applySequenceNumber(RemoteAuthHandler.this, remoteAuthenticationResponseOC.getResultCode());
            validateBiometricModel(remoteAuthenticationResponseOC.getSignature());
            validateCddcData(remoteAuthenticationResponseOC.getCddcData());
        }

        public final void writeSignature(OctlvEncoder encoder) {
            // getSignature() is the value checked by validateBiometricModel; it is written under tag 38 only
            // when not empty.
            String s = ((RemoteAuthenticationResponseOC) this.session).getSignature();
            if (!ByteCodec.isNullOrEmpty(s)) {
                encoder.addCipherField((byte) 38, s);
            }
        }

        public final void writePublicKey(TlvBuilder builder) {
            // getPublicKey() is the value checked with the challenge-key rule.
            String s = ((RemoteAuthenticationResponseOC) this.session).getPublicKey();
            if (!ByteCodec.isNullOrEmpty(s)) {
                builder.report((byte) 26, s);
            }
        }

        public final void validateBiometricModel(String str) {
            if (!ByteCodec.isNullOrEmpty(str)) {
                FieldValidators.checkCharset(str, FieldType.BIOMETRIC_MODEL);
            }
        }

        public final String buildPublicKeyField() {
            TlvBuilder builder = new TlvBuilder();
            // Order inside tag 32: getSignatureData() under tag 48, then getPublicKey() under tag 26.
            writeSignedData2(builder);
            writePublicKey(builder);
            return builder.serialize();
        }

        public final void writeCddcData(OctlvEncoder encoder) {
            // validateResponse has required non-empty CDDC data, so tag 17 always has content.
            encoder.addCipherField((byte) 17, OctlvEncoder.encodeString(((RemoteAuthenticationResponseOC) this.session).getCddcData(), FieldType.CDDC_DATA));
        }

        public final void writeSignedData2(TlvBuilder builder) {
            String s = ((RemoteAuthenticationResponseOC) this.session).getSignatureData();
            if (!ByteCodec.isNullOrEmpty(s)) {
                builder.report((byte) 48, s);
            }
        }

        public final void validateCddcData(String str) {
            FieldValidators.requireNonNullAndNotEmpty(str, FieldType.CDDC_DATA);
        }

        public final String buildResultCodeField() {
            TlvBuilder builder = new TlvBuilder();
            // The response status goes under tag 2, followed by the user choice under tag 61.
            builder.report((byte) 2, OctlvEncoder.encodeInt(this.session.getStatus(), FieldType.RETURN_CODE));
            writeChoice(builder);
            return builder.serialize();
        }

        public final void writeKeyField(OctlvEncoder encoder) {
            String s = buildPublicKeyField();
            // Left out when neither getSignatureData() nor getPublicKey() yields any content.
            if (!ByteCodec.isNullOrEmpty(s)) {
                encoder.addCipherField((byte) 32, s);
            }
        }

        public final void writeChoice(TlvBuilder builder) {
            // The choice is non-null after validation and is written as its mapped protocol code.
            builder.report((byte) 61, OctlvEncoder.encodeTag(ProtocolCodeMapper.toRemoteAuthChoiceCode(((RemoteAuthenticationResponseOC) this.session).getChoice())));
        }

        public final void validateSignature(String str) {
            if (!ByteCodec.isNullOrEmpty(str)) {
                FieldValidators.checkCharset(str, FieldType.SIGNATURE_DATA);
                FieldValidators.checkMaxLength(str, 16, RemoteAuthHandler.signatureDataLengthMessage());
            }
        }

        public final void writeResultCode(OctlvEncoder encoder) {
            encoder.addCipherField((byte) 31, buildResultCodeField());
        }

        public final void writeIdentity(OctlvEncoder encoder) {
            // Assigns the same shared fields as the request builder does (user id, domain, serial
            // number), and additionally stores the result code in statusCode.
            RemoteAuthHandler.this.serial = ((RemoteAuthenticationResponseOC) this.session).getUserId();
            encoder.report((byte) 18, OctlvEncoder.encodeString(RemoteAuthHandler.this.serial, FieldType.USER_IDENTIFIER));
            RemoteAuthHandler.this.sessionId = ((RemoteAuthenticationResponseOC) this.session).getDomain();
            encoder.report((byte) 62, OctlvEncoder.encodeString(RemoteAuthHandler.this.sessionId, FieldType.DOMAIN));
            RemoteAuthHandler.this.terminalId = ((RemoteAuthenticationResponseOC) this.session).getSerialNumber();
            encoder.report((byte) 46, OctlvEncoder.encodeString(RemoteAuthHandler.this.terminalId, FieldType.SERIAL_NUMBER));
            RemoteAuthHandler.this.statusCode = ((RemoteAuthenticationResponseOC) this.session).getResultCode();
            // Unlike the request, the response carries the sequence number getResultCode(), hex-encoded under
            // tag 47.
            encoder.report((byte) 47, ByteCodec.toHex(RemoteAuthHandler.this.statusCode));
        }
    }
}
