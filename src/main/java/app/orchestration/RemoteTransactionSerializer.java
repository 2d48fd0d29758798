/*
 * Turns remote transaction validation requests and responses into encoded protocol messages.
 * serialize picks an inner builder by the command's runtime type, and each builder's build runs
 * the same path: it validates every field, sets flags, gets an encoder from the base buildCommand,
 * writes the header tags and then the tagged sections, and ends with the outer serialize. The
 * request path also hashes the display data and signs a payload before it writes the message, so
 * those steps must come first. Both builders write serial, sessionId, terminalId and statusCode
 * (and the request path also commandType) into fields of the outer instance, so each build
 * overwrites what the previous one left there.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

import java.util.ArrayList;
import java.util.List;

public class RemoteTransactionSerializer extends BaseCommandSerializer
{
    /**
     * Java requires the super call first, so the null check on the cipherer runs only after the
     * base class has already received it.
     */
    public RemoteTransactionSerializer(SecureChannelCipherer securechannelCipherer, MessageToSignGenerator session)
    {
        super(securechannelCipherer, session);
        FieldValidators.requireNonNull(securechannelCipherer, FieldType.SECURE_CHANNEL_CIPHERER);
    }

    /**
     * After validateCommand passes, any command that is neither a validation response nor a
     * validation request falls through both branches and makes this return null.
     */
    @Override
    public String serialize(CommandMessage command) throws OrchestrationGenerationException
    {
        FieldValidators.validateCommand(command);
        String encoded = null;
        if (command instanceof RemoteTransactionValidationResponseOC)
        {
            encoded = new TransactionResponseSerializer((RemoteTransactionValidationResponseOC) command)
                    .build();
        }
        else if (command instanceof RemoteTransactionValidationRequestOC)
        {
            encoded = new TransactionRequestSerializer((RemoteTransactionValidationRequestOC) command)
                    .build();
        }
        return encoded;
    }

    public final void validateSerialNumber(String serialNumber)
    {
        FieldValidators.validateSerialNumber(serialNumber);
    }

    public final void validateDomain(String domain)
    {
        FieldValidators.validateDomain(domain);
    }

    /**
     * The user identifier is only checked for null here; its content is not checked.
     */
    public final void validateUserIdentifier(String userIdentifier)
    {
        FieldValidators.requireNonNull(userIdentifier, FieldType.USER_IDENTIFIER);
    }

    /**
     * Applies the byte check to a nullable Byte; callers pass getStatusCode() to it.
     */
    public final void validateSequenceNumber(Byte sequenceNumber)
    {
        FieldValidators.validateByte(sequenceNumber, FieldType.SEQUENCE_NUMBER);
    }

    /**
     * A null or empty key passes without any check; otherwise its length is checked against 10 by
     * validateLength.
     */
    public final void validateChallengeKey(String challengeKey)
    {
        if (!ByteCodec.isNullOrEmpty(challengeKey))
        {
            FieldValidators.validateLength(challengeKey, FieldType.CHALLENGE_KEY, 10);
        }
    }

    /**
     * build uses only getIdentifier() of the returned object, as the command key.
     */
    public Identifiable getCipherer()
    {
        // The cipherer is made by ProviderFactory on every call, not kept in a field.
        return ProviderFactory.newRequestIdGenerator();
    }

    /**
     * Builds the error text for an UNKNOWN local protection type from a fixed int table,
     * transforming each entry with its index; the bytes go through new String with the platform
     * default charset.
     */
    public static String unknownLocalTypeMessage()
    {
        byte[] decoded = new byte[39];
        int[] src = new int[]{126, 130, 149, 146, 154, 77, 124, 125, 123, 125, 143, 140, 122, 144, 117, 113, 66, 117, 123, 111, 133, 61, 129, 126, 104, 103, 105, 107, 54, 119, 123, 51, 105, 95, 125, 93, 95, 102, 90};

        for (int i = 0; i < 39; ++i) {
            decoded[i] = (byte) ((src[i] + i ^ 0x91) + 93);
        }
        return new String(decoded);
    }

    /**
     * Builds the error text used when a user choice code falls outside 1 to 8, from a fixed table
     * transformed with each entry's index.
     */
    public static String userChoiceCodeRangeMessage()
    {
        byte[] decoded = new byte[49];
        int[] src = new int[]{70, 117, 120, 115, 119, 104, 27, 90, 99, 99, 111, 106, 86, 90, 103, 82, 114, 113, 3, 74, 73, 71, 68, 115, 19, 87, 80, 71, 84, 27, 76, 70, 118, 119, 35, 97, 96, 219, 101, 105, 98, 110, 211, 34, 219, 103, 106, 219, 59};

        for (int i = 0; i < 49; ++i) {
            decoded[i] = (byte) ((src[i] ^ i) + i - 3);
        }
        return new String(decoded);
    }

    /**
     * Builds the error text used for an empty execution block list; each table entry is copied
     * unchanged into a byte.
     */
    public static String emptyExecutionBlocksMessage()
    {
        byte[] decoded = new byte[36];
        int[] src = new int[]{69, 120, 101, 99, 117, 116, 105, 111, 110, 32, 111, 114, 100, 101, 114, 32, 108, 105, 115, 116, 32, 99, 97, 110, 110, 111, 116, 32, 98, 101, 32, 101, 109, 112, 116, 121};

        for (int i = 0; i < 36; ++i) {
            decoded[i] = (byte) src[i];
        }
        return new String(decoded);
    }

    /**
     * Builds the length error text used by validateSignatureData; each entry has its two 4-bit
     * halves swapped, so for example 0x12 becomes 0x21.
     */
    public static String signatureLengthMessage()
    {
        byte[] decoded = new byte[74];
        int[] src = new int[]{53, 150, 118, 230, 22, 71, 87, 39, 86, 2, 70, 22, 71, 22, 2, 214, 87, 55, 71, 2, 38, 86, 2, 22, 230, 2, 134, 86, 135, 22, 70, 86, 54, 150, 214, 22, 198, 2, 55, 71, 39, 150, 230, 118, 2, 246, 102, 2, 198, 86, 230, 118, 71, 134, 2, 87, 7, 2, 71, 246, 2, 19, 99, 2, 54, 134, 22, 39, 22, 54, 71, 86, 39, 55};

        for (int i = 0; i < 74; ++i) {
            int j = src[i];
            decoded[i] = (byte) (((j & 255) >> 4 | j << 4) & 255);
        }
        return new String(decoded);
    }

    /**
     * Inner, non-static builder, so it can write the outer serializer's fields; the inherited
     * session field is cast to the request type wherever request getters are needed.
     */
    public class TransactionRequestSerializer extends IdentifierSerializer
    {
        public TransactionRequestSerializer(RemoteTransactionValidationRequestOC session)
        {
            this.session = session;
        }

        /**
         * Writes the local protection type under tag 27 as the one-byte code given by
         * ProtocolCodeMapper.
         */
        public final void addLocalProtectionType(TlvBuilder serializer)
        {
            byte value = ProtocolCodeMapper.toLocalTypesCode(((RemoteTransactionValidationRequestOC) session).getLocalProtectionType());
            serializer.report((byte) 27, BaseCommandSerializer.encodeByte(value));
        }

        public final void validateDisplayData(String displayData)
        {
            FieldValidators.requireNonNullAndNotEmpty(displayData, FieldType.DATA_TO_DISPLAY);
        }

        /**
         * Rejects null and also rejects UNKNOWN, so only a concrete local type gets past here.
         */
        public final void validateLocalType(OrchestrationProtectionsParsable$Local$Types localProtectionType)
        {
            FieldValidators.requireNonNull(localProtectionType, FieldType.LOCAL_PROTECTION_TYPE);
            if (localProtectionType == OrchestrationProtectionsParsable$Local$Types.UNKNOWN) {
                throw new IllegalArgumentException(RemoteTransactionSerializer.unknownLocalTypeMessage());
            }
        }

        /**
         * Null is allowed and means no optional section; otherwise only 1 to 8 inclusive passes,
         * so 0, 9 and any negative byte throw while 8 passes.
         */
        public final void validateUserChoiceCode(Byte userChoiceCode)
        {
            if ((userChoiceCode != null) && ((userChoiceCode.byteValue() < 1) || (userChoiceCode.byteValue() > 8))) {
                throw new IllegalArgumentException(RemoteTransactionSerializer.userChoiceCodeRangeMessage());
            }
        }

        public final void validateDataToSign(String message)
        {
            FieldValidators.validateNumericString(message, FieldType.DATA_TO_SIGN);
        }

        public final void validateDisplayDataHash(String displayDataHash)
        {
            FieldValidators.validateNumericString(displayDataHash, FieldType.DATA_TO_DISPLAY_HASH);
        }

        public final void validateRemoteType(OrchestrationProtectionsParsable$Remote$Types remoteProtectionType)
        {
            FieldValidators.requireNonNull(remoteProtectionType, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE);
        }

        public final void validateRemoteProvider(OrchestrationProtectionsParsable$Remote$Provider remoteProtectionProvider)
        {
            FieldValidators.requireNonNull(remoteProtectionProvider, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE_PROVIDER);
        }

        /**
         * A null list passes and later writes nothing, while an empty list throws.
         */
        public final void validateExecutionBlocks(List<RemoteTransactionValidationRequestOC.ExecutionBlock> executionBlocks)
        {
            if ((executionBlocks != null) && (executionBlocks.isEmpty())) {
                throw new IllegalArgumentException(RemoteTransactionSerializer.emptyExecutionBlocksMessage());
            }
        }

        /**
         * Runs the checks in a fixed order and stops at the first one that throws, so later fields
         * are not checked. The challenge key is not checked here because signRequest sets it
         * later; addChallengeKey checks it.
         */
        public final void applyFields(RemoteTransactionValidationRequestOC session)
        {
            FieldValidators.validateCommand(session);
            RemoteTransactionSerializer.this.validateUserIdentifier(session.getUserIdentifier());
            RemoteTransactionSerializer.this.validateDomain(session.getDomain());
            RemoteTransactionSerializer.this.validateSerialNumber(session.getSerialNumber());
            RemoteTransactionSerializer.this.validateSequenceNumber(session.getStatusCode());
            validateDisplayData(session.getDisplayData());
            validateLocalType(session.getLocalProtectionType());
            validateLocalTypeProvider(session.getLocalProtectionProvider());
            validateExecutionBlocks(session.getExecutionBlockList());
            validateUserChoiceCode(session.getUserChoiceCode());
            validateRemoteType(session.getRemoteProtectionType());
            validateRemoteProvider(session.getRemoteProtectionProvider());
        }

        /**
         * Reads the hash that hashDisplayData stored as signature data, requires it to be numeric,
         * and writes it under tag 63; only buildSignaturePayload calls this.
         */
        public final void addDescription(TlvBuilder serializer)
        {
            String description = ((RemoteTransactionValidationRequestOC) session).getSignatureData();
            validateDisplayDataHash(description);
            serializer.report((byte) 63, description);
        }

        /**
         * Writes the return code (tag 2), user identifier (18), domain (62) and serial number
         * (46), and copies the three strings and the status code into the outer fields. The status
         * code is stored but not written as a tag here, unlike the response header.
         */
        public final void addHeaderFields(OctlvEncoder encoder)
        {
            encoder.report((byte) 2, OctlvEncoder.encodeInt(session.getStatus(), FieldType.RETURN_CODE));
            String serial = ((RemoteTransactionValidationRequestOC) session).getUserIdentifier();
            RemoteTransactionSerializer.this.serial = serial;
            encoder.report((byte) 18, OctlvEncoder.encodeString(serial, FieldType.USER_IDENTIFIER));
            String sessionId = ((RemoteTransactionValidationRequestOC) session).getDomain();
            RemoteTransactionSerializer.this.sessionId = sessionId;
            encoder.report((byte) 62, OctlvEncoder.encodeString(sessionId, FieldType.DOMAIN));
            String terminalId = ((RemoteTransactionValidationRequestOC) session).getSerialNumber();
            RemoteTransactionSerializer.this.terminalId = terminalId;
            encoder.report((byte) 46, OctlvEncoder.encodeString(terminalId, FieldType.SERIAL_NUMBER));
            RemoteTransactionSerializer.this.statusCode = ((RemoteTransactionValidationRequestOC) session).getStatusCode();
        }

        /**
         * The hash is stored on the session through setSignatureData. Empty or null display data leaves the
         * session untouched.
         */
        public final void hashDisplayData()
        {
            String displayData = ((RemoteTransactionValidationRequestOC) session).getDisplayData();
            if (!ByteCodec.isNullOrEmpty(displayData))
            {
                // The stored hash is read later by addDescription, which requires it to pass the
                // numeric check.
                String hashedDisplayData = ValueHasher.hash(displayData);
                ((RemoteTransactionValidationRequestOC) session).setSignatureData(hashedDisplayData);
            }
        }

        /**
         * Records the command type on the outer instance, then hands the payload to the base sign
         * with DATA_TO_SIGN; the result is a label and value pair.
         */
        public final FieldResolver.ResolvedField signPayload(String payload) throws OrchestrationGenerationException
        {
            RemoteTransactionSerializer.this.commandType = session.getCommandType();
            return RemoteTransactionSerializer.this.sign(payload, FieldType.DATA_TO_SIGN);
        }

        /**
         * This string is only the input to signing: the base serialize fields plus the display
         * data hash under tag 63. It is not itself added to the message.
         */
        public final String buildSignaturePayload()
        {
            TlvBuilder serializer = new TlvBuilder();
            serialize(serializer);
            addDescription(serializer);
            return serializer.serialize();
        }

        /**
         * Hashing must run first because buildSignaturePayload reads the hash. The label then
         * becomes the message and the value becomes the challenge key, which addMessage and
         * addChallengeKey read later, so build calls this before both of them.
         */
        public final void signRequest() throws OrchestrationGenerationException
        {
            hashDisplayData();

            String payload = buildSignaturePayload();
            FieldResolver.ResolvedField resolvedField = signPayload(payload);

            ((RemoteTransactionValidationRequestOC) session).setMessage(resolvedField.getLabel());
            ((RemoteTransactionValidationRequestOC) session).setChallengeKey(resolvedField.getValue());
        }

        /**
         * A null element makes requireNonNull throw. Each block adds one value byte, so three
         * blocks give a three-byte list under tag 21; a null or empty list writes no tag.
         */
        public final void addExecutionBlocks(TlvBuilder serializer) throws OrchestrationGenerationException
        {
            List<RemoteTransactionValidationRequestOC.ExecutionBlock> executionBlocks = ((RemoteTransactionValidationRequestOC) session).getExecutionBlockList();

            if ((executionBlocks != null) && (!executionBlocks.isEmpty()))
            {
                List<Byte> values = new ArrayList<>();
                for (RemoteTransactionValidationRequestOC.ExecutionBlock executionBlock : executionBlocks)
                {
                    FieldValidators.requireNonNull(executionBlock, FieldType.EXECUTION_BLOCK);
                    values.add(Byte.valueOf(executionBlock.getValue()));
                }
                serializer.report((byte) 21, BaseCommandSerializer.encodeBytes(values, FieldType.EXECUTION_BLOCK_LIST));
            }
        }

        /**
         * Display data is always written under tag 24; applyFields has already required it to be
         * non-null and non-empty.
         */
        public final void addDisplayData(TlvBuilder serializer)
        {
            serializer.report((byte) 24, OctlvEncoder.encodeString(((RemoteTransactionValidationRequestOC) session).getDisplayData(), FieldType.DATA_TO_DISPLAY));
        }

        /**
         * The key is checked again here because signRequest set it after applyFields ran; tag 26
         * is written only when the key is non-empty.
         */
        public final void addChallengeKey(TlvBuilder serializer)
        {
            String challengeKey = ((RemoteTransactionValidationRequestOC) session).getChallengeKey();
            RemoteTransactionSerializer.this.validateChallengeKey(challengeKey);
            if (!ByteCodec.isNullOrEmpty(challengeKey)) {
                serializer.report((byte) 26, challengeKey);
            }
        }

        /**
         * Only buildOptionalSection calls this, and only after checking that the code is non-null,
         * so encodeByte never receives null from this path.
         */
        public final void addUserChoiceCode(TlvBuilder serializer)
        {
            serializer.report((byte) 30, BaseCommandSerializer.encodeByte(((RemoteTransactionValidationRequestOC) session).getUserChoiceCode()));
        }

        /**
         * Called only when the remote type is not UNKNOWN.
         */
        public final void addRemoteProtectionType(TlvBuilder serializer)
        {
            byte value = ProtocolCodeMapper.toRemoteTypesCode(((RemoteTransactionValidationRequestOC) session).getRemoteProtectionType());
            serializer.report((byte) 34, BaseCommandSerializer.encodeByte(value));
        }

        /**
         * A mapped code of 0 means no provider tag, so tag 28 is left out.
         */
        public final void addLocalProviderCode(TlvBuilder serializer)
        {
            byte value = ProtocolCodeMapper.toLocalProviderCode(((RemoteTransactionValidationRequestOC) session).getLocalProtectionProvider());
            if (value != 0) {
                serializer.report((byte) 28, BaseCommandSerializer.encodeByte(value));
            }
        }

        /**
         * As with the local provider, a code of 0 leaves out tag 35.
         */
        public final void addRemoteProviderCode(TlvBuilder serializer)
        {
            byte value = ProtocolCodeMapper.toRemoteProviderCode(((RemoteTransactionValidationRequestOC) session).getRemoteProtectionProvider());
            if (value != 0) {
                serializer.report((byte) 35, BaseCommandSerializer.encodeByte(value));
            }
        }

        /**
         * The message is the signature label stored by signRequest; it must pass the numeric check
         * before it goes under tag 23.
         */
        public final void addMessage(OctlvEncoder message)
        {
            String messageStr = ((RemoteTransactionValidationRequestOC) session).getMessage();
            validateDataToSign(messageStr);
            message.report((byte) 23, messageStr);
        }

        /**
         * Section order is display data (24), local type (27), then the optional local provider
         * (28) and execution blocks (21); addTransactionFields wraps the result as cipher field
         * 19.
         */
        public final String buildTransactionFields() throws OrchestrationGenerationException
        {
            TlvBuilder transactionFields = new TlvBuilder();
            addDisplayData(transactionFields);
            addLocalProtectionType(transactionFields);
            addLocalProviderCode(transactionFields);
            addExecutionBlocks(transactionFields);
            return transactionFields.serialize();
        }

        /**
         * Returns an empty string when the remote type is UNKNOWN, which makes addRemoteTypes skip
         * field 56; otherwise the section holds tag 34 and, if its code is non-zero, tag 35.
         */
        public final String buildRemoteTypeSection()
        {
            String section = "";
            if (((RemoteTransactionValidationRequestOC) session).getRemoteProtectionType() != OrchestrationProtectionsParsable$Remote$Types.UNKNOWN)
            {
                TlvBuilder transactionFields = new TlvBuilder();
                addRemoteProtectionType(transactionFields);
                addRemoteProviderCode(transactionFields);
                section = transactionFields.serialize();
            }
            return section;
        }

        /**
         * The challenge key and user choice code are written only when the code is non-null, so a
         * challenge key without a code never reaches the message.
         */
        public final String buildOptionalSection()
        {
            String section = "";
            if (((RemoteTransactionValidationRequestOC) session).getUserChoiceCode() != null)
            {
                TlvBuilder optionalFields = new TlvBuilder();
                addChallengeKey(optionalFields);
                addUserChoiceCode(optionalFields);
                section = optionalFields.serialize();
            }
            return section;
        }

        /**
         * Order matters: validation first, then flags 1 and the generated key, the header, and
         * signing. The message, transaction fields, optional section and remote types come last
         * because they read the values signing stored.
         */
        public final String build() throws OrchestrationGenerationException
        {
            applyFields((RemoteTransactionValidationRequestOC) session);
            session.setFlags((byte) 1);
            session.setKey(RemoteTransactionSerializer.this.getCipherer().getIdentifier());

            OctlvEncoder builder = RemoteTransactionSerializer.this.buildCommand(session);

            addHeaderFields(builder);
            signRequest();

            addMessage(builder);
            addTransactionFields(builder);
            addOptionalSection(builder);
            addRemoteTypes(builder);

            return RemoteTransactionSerializer.this.serialize(builder);
        }

        /**
         * Only null is rejected; a provider that maps to 0 passes and is simply not written.
         */
        public final void validateLocalTypeProvider(OrchestrationProtectionsParsable$Local$Provider localProviders)
        {
            FieldValidators.requireNonNull(localProviders, FieldType.LOCAL_PROTECTION_TYPE_PROVIDER);
        }

        /**
         * Cipher field 25 is added only when the optional section is non-empty, which needs a
         * non-null user choice code.
         */
        public final void addOptionalSection(OctlvEncoder message)
        {
            String optionalSection = buildOptionalSection();
            if (!ByteCodec.isNullOrEmpty(optionalSection)) {
                message.addCipherField((byte) 25, optionalSection);
            }
        }

        /**
         * Cipher field 19 is always added, because display data and local type are always present.
         */
        public final void addTransactionFields(OctlvEncoder message) throws OrchestrationGenerationException
        {
            message.addCipherField((byte) 19, buildTransactionFields());
        }

        /**
         * Cipher field 56 is added only for a remote type other than UNKNOWN.
         */
        public final void addRemoteTypes(OctlvEncoder message)
        {
            String remoteTypeSection = buildRemoteTypeSection();
            if (!ByteCodec.isNullOrEmpty(remoteTypeSection)) {
                message.addCipherField((byte) 56, remoteTypeSection);
            }
        }
    }

    /**
     * Builds the response message; unlike the request it has no hashing or signing step and sets
     * no key.
     */
    public class TransactionResponseSerializer extends IdentifierSerializer
    {
        public TransactionResponseSerializer(RemoteTransactionValidationResponseOC session)
        {
            this.session = session;
        }

        /**
         * The biometric model is optional; when it is present only its charset is checked.
         */
        public final void checkBiometricModel(String biometricModel)
        {
            if (!ByteCodec.isNullOrEmpty(biometricModel)) {
                FieldValidators.checkCharset(biometricModel, FieldType.BIOMETRIC_MODEL);
            }
        }

        /**
         * Signature data must be non-null, non-empty, pass the charset check and pass
         * checkMaxLength with 16, which uses the swapped-nibble message on failure.
         */
        public final void validateSignatureData(String signatureData)
        {
            FieldType type = FieldType.SIGNATURE_DATA;
            FieldValidators.requireNonNullAndNotEmpty(signatureData, type);
            FieldValidators.checkCharset(signatureData, type);
            FieldValidators.checkMaxLength(signatureData, 16, RemoteTransactionSerializer.signatureLengthMessage());
        }

        /**
         * applyFields passes getDataHash() here, so that value must be non-null and non-empty.
         */
        public final void validateCddcData(String cddcData)
        {
            FieldValidators.requireNonNullAndNotEmpty(cddcData, FieldType.CDDC_DATA);
        }

        public final void validateUserChoice(RemoteTransactionValidationResponseOC.UserChoice userChoice)
        {
            FieldValidators.requireNonNull(userChoice, FieldType.USER_CHOICE);
        }

        /**
         * Same fail-fast order as the request; the display data goes through the outer challenge
         * key check, and getStatusCode() goes through the sequence number check.
         */
        public final void applyFields(RemoteTransactionValidationResponseOC session)
        {
            FieldValidators.validateCommand(session);
            RemoteTransactionSerializer.this.validateUserIdentifier(session.getUserIdentifier());
            RemoteTransactionSerializer.this.validateDomain(session.getDomain());
            RemoteTransactionSerializer.this.validateSerialNumber(session.getSerialNumber());
            validateUserChoice(session.getUserChoice());
            validateSignatureData(session.getSignatureData());
            RemoteTransactionSerializer.this.validateChallengeKey(session.getDisplayData());
            RemoteTransactionSerializer.this.validateSequenceNumber(session.getStatusCode());
            checkBiometricModel(session.getBiometricModel());
            validateCddcData(session.getDataHash());
        }

        /**
         * Unlike the request header, this writes the status code as hex under tag 47 and leaves
         * out the return code, which goes into the result section.
         */
        public final void addHeaderFields(OctlvEncoder encoder)
        {
            String serial = ((RemoteTransactionValidationResponseOC) session).getUserIdentifier();
            RemoteTransactionSerializer.this.serial = serial;
            encoder.report((byte) 18, OctlvEncoder.encodeString(serial, FieldType.USER_IDENTIFIER));
            String sessionId = ((RemoteTransactionValidationResponseOC) session).getDomain();
            RemoteTransactionSerializer.this.sessionId = sessionId;
            encoder.report((byte) 62, OctlvEncoder.encodeString(sessionId, FieldType.DOMAIN));
            String terminalId = ((RemoteTransactionValidationResponseOC) session).getSerialNumber();
            RemoteTransactionSerializer.this.terminalId = terminalId;
            encoder.report((byte) 46, OctlvEncoder.encodeString(terminalId, FieldType.SERIAL_NUMBER));
            RemoteTransactionSerializer.this.statusCode = ((RemoteTransactionValidationResponseOC) session).getStatusCode();
            encoder.report((byte) 47, ByteCodec.toHex(RemoteTransactionSerializer.this.statusCode));
        }

        /**
         * Writes tag 48 only when non-empty; applyFields already requires signature data, so it is
         * present after validation.
         */
        public final void addDescription(TlvBuilder serializer)
        {
            String signatureData = ((RemoteTransactionValidationResponseOC) session).getSignatureData();
            if (!ByteCodec.isNullOrEmpty(signatureData)) {
                serializer.report((byte) 48, signatureData);
            }
        }

        /**
         * Writes the user choice under tag 61 as the code that toTransactionChoiceCode gives,
         * encoded with encodeTag.
         */
        public final void addUserChoice(TlvBuilder builder)
        {
            builder.report((byte) 61, OctlvEncoder.encodeTag(ProtocolCodeMapper.toTransactionChoiceCode(((RemoteTransactionValidationResponseOC) session).getUserChoice())));
        }

        /**
         * The result section holds the return code (tag 2) and then the user choice (tag 61).
         */
        public final String buildResultSection()
        {
            TlvBuilder serializer = new TlvBuilder();
            serializer.report((byte) 2, OctlvEncoder.encodeInt(session.getStatus(), FieldType.RETURN_CODE));
            addUserChoice(serializer);
            return serializer.serialize();
        }

        /**
         * Cipher field 31 is always added.
         */
        public final void addResultCode(OctlvEncoder message)
        {
            message.addCipherField((byte) 31, buildResultSection());
        }

        public final void addDisplayData(TlvBuilder serializerAttributes)
        {
            String displayData = ((RemoteTransactionValidationResponseOC) session).getDisplayData();
            // getDisplayData() is the value checked by validateChallengeKey in applyFields. It is written under
            // tag 26 only when non-empty.
            if (!ByteCodec.isNullOrEmpty(displayData)) {
                serializerAttributes.report((byte) 26, displayData);
            }
        }

        /**
         * Holds signature data (48), then display data (26) when present.
         */
        public final String buildMessageSection()
        {
            TlvBuilder serializer = new TlvBuilder();
            addDescription(serializer);
            addDisplayData(serializer);
            return serializer.serialize();
        }

        /**
         * Cipher field 32 is added only when the built section is non-empty.
         */
        public final void addMessageSection(OctlvEncoder message)
        {
            String messageSection = buildMessageSection();
            if (!ByteCodec.isNullOrEmpty(messageSection)) {
                message.addCipherField((byte) 32, messageSection);
            }
        }

        public final void addSignatureData(OctlvEncoder message)
        {
            String signature = ((RemoteTransactionValidationResponseOC) session).getBiometricModel();
            // getBiometricModel() is the value passed to checkBiometricModel. Tag 38 is added only when it is
            // non-empty.
            if (!ByteCodec.isNullOrEmpty(signature)) {
                message.addCipherField((byte) 38, signature);
            }
        }

        public final void addDataHash(OctlvEncoder message)
        {
            // getDataHash() is the value required by validateCddcData, and tag 17 is always added.
            message.addCipherField((byte) 17, OctlvEncoder.encodeString(((RemoteTransactionValidationResponseOC) session).getDataHash(), FieldType.CDDC_DATA));
        }

        /**
         * Order is validation, flags 1, the encoder, then header, the base serialize fields,
         * result code (31), message section (32), biometric model (38) and data hash (17).
         */
        public final String build() throws OrchestrationGenerationException
        {
            applyFields((RemoteTransactionValidationResponseOC) session);
            session.setFlags((byte) 1);
            OctlvEncoder message = RemoteTransactionSerializer.this.buildCommand(session);
            addHeaderFields(message);
            serialize(message);
            addResultCode(message);
            addMessageSection(message);
            addSignatureData(message);
            addDataHash(message);
            return RemoteTransactionSerializer.this.serialize(message);
        }
    }
}
