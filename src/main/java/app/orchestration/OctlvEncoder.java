package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

/**
 * tlvBuffer holds plain fields and cipherTlv holds fields to encrypt; the encrypted result is
 * appended to tlvBuffer as tags 0x21, 0x35 and 0x25.
 */
public class OctlvEncoder implements TagValueSink {
    public byte version;
    public final TlvBuilder tlvBuffer = new TlvBuilder();
    public final TlvBuilder cipherTlv = new TlvBuilder();
    public Codec signer;
    public ProtectionInfoSource keyParams;

    /**
     * Base constructor
     * @param version      the version of the OCTLV
     */
    public OctlvEncoder(byte version) {
        setVersion(version);
    }

    /**
     * Writes to the plain buffer, the same as addRawField.
     */
    @Override
    public void report(byte tag, String value) {
        tlvBuffer.report(tag, value);
    }

    /**
     * Sets the version of this TLV
     * @param version  the version of this TLV
     */
    public final void setVersion(byte version) {
        // Only version 1 is accepted, so constructing with any other value throws.
        if (version == 1) {
            this.version = version;
        } else {
            throw new IllegalArgumentException(getVersionError());
        }
    }
    
    // Version error message
    public static String getVersionError() {
        int[] encoded = new int[]{39,22,35,36,26,32,31,209,26,36,209,31,32,37,209,36,38,33,33,32,35,37,22,21};
        byte[] decoded = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            int shifted = encoded[i] - 239;
            decoded[i] = (byte)(shifted - 194);
        }
        return new String(decoded);
    }

    /**
     * Adds a field to the encrypted part of the TLV
     * @param tlvTag            the field's tag
     * @param data              the content of the field
     */
    public void addCipherField(byte tlvTag, String data) {
        cipherTlv.report(tlvTag, data);
    }

    /**
     * Add a TLV to the TLVs that will not be encrypted
     * @param tag           The tag of the field
     * @param data   The content of the field
     */
    public final void addRawField(byte tag, String data) {
        tlvBuffer.report(tag, data);
    }

    /**
     * Append the encrypted parameters to the output data
     * @param encryptedParameters   The encrypted parameters
     */
    public final void appendEncryptedParams(String encryptedParameters) {
        FieldValidators.validateNumericString(encryptedParameters, FieldType.ENCRYPTED_ENCRYPTION_PARAMS);
        addRawField((byte) 0x21, encryptedParameters);
    }

    /**
     * Append the signature to the output data
     * @param signature   The signature
     */
    public final void appendSignature(String signature) {
        FieldValidators.validateNumericString(signature, FieldType.ENCRYPTED_DATA_SIGNATURE);
        addRawField((byte) 0x35, signature);
    }

    /**
     * Append the encrypted data to the output data
     * @param encryptedData   The encrypted data
     */
    public final void appendEncryptedData(String encryptedData) {
        FieldValidators.validateNumericString(encryptedData, FieldType.ENCRYPTED_DATA);
        addRawField((byte) 0x25, encryptedData);
    }

    /**
     * Build a TLV with the specified parameters info
     * @param params the parameters info
     * @return the tlv
     */
    public final TlvBuilder buildParams(ProtectionInfoSource params) {
        TlvBuilder tlv = new TlvBuilder();
        tlv.report((byte) 0x27, params.getEncryptionKey());
        tlv.report((byte) 0x28, params.getInitialVector());
        tlv.report((byte) 0x29, params.getSignatureKey());
        return tlv;
    }

    /**
     * Encrypt all the fields that should be
     * @param cipherer        Cipherer to use to encrypt
     * @throws OrchestrationGenerationException Thrown if the cipherer is null
     */
    public final void appendEncryptedBlock(FieldSerializer cipherer) 
            throws OrchestrationGenerationException {
        // With no fields to encrypt nothing is appended, and the cipherer may then be null.
        if (cipherTlv == null || cipherTlv.isEmpty()) {
            return;
        }
        FieldValidators.requireNonNull(cipherer, FieldType.SECURE_CHANNEL_CIPHERER_INTERNAL);

        // Key parameters and signer are created once and reused; if either is missing, both are
        // replaced together.
        if (keyParams == null || signer == null) {
            keyParams = CryptoEngineFactory.newKeyMaterial();
            signer = CryptoEngineFactory.createEngine(keyParams);
        }
        String plaintext = cipherTlv.serialize();

        String encryptedParameters = cipherer.serialize(
                buildParams(keyParams).serialize(), FieldType.AES_ENCRYPTION_PARAMS_TLV);
        String encryptedData = signer.encode(plaintext);
        // The signature is derived from the encrypted data, so it must be computed after encode.
        String signature = signer.decode(encryptedData);

        // Appended after all plain fields in a fixed order: parameters, signature, data.
        appendEncryptedParams(encryptedParameters);
        appendSignature(signature);
        appendEncryptedData(encryptedData);
    }

    /**
     * @return the serialized unencrypted TLVs
     */
    public final String getSerialized() {
        return tlvBuffer.serialize();
    }

    /**
     * Serialize this OCTLV
     * @param cipherer the cipherer to use to encrypt some fields
     * @return the serialized OCTLV
     * @throws OrchestrationGenerationException Thrown if the cipherer is null
     */
    public String serialize(FieldSerializer cipherer) 
            throws OrchestrationGenerationException {
        // The version header always comes first in the output.
        String versionStr = getVersionHeader();

        // Must run before getSerialized, since it appends to tlvBuffer; each call appends the
        // encrypted fields again.
        appendEncryptedBlock(cipherer);

        return versionStr + getSerialized();
    }

    /**
     * @return the encoded version byte
     */
    public final String getVersionHeader() {
        return encodeByte(version);
    }

    public static String encodeTag(byte tag) {
        return encodeByte(tag);
    }

    /**
     * The int becomes decimal text that is then hex-encoded, e.g. 12 becomes the hex of the
     * characters '1' and '2'.
     */
    public static String encodeInt(int intValue, FieldType fieldType) {
        return encodeString(String.valueOf(intValue), fieldType);
    }

    /**
     * Written as plain decimal digits, not hex: 42 gives "42"; null fails the check.
     */
    public static String encodeLong(Long longValue, FieldType fieldType) {
        FieldValidators.requireNonNull(longValue, fieldType);
        return String.valueOf(longValue);
    }

    /**
     * The empty string is returned as is; other strings become hex of their bytes in the platform
     * default charset.
     */
    public static String encodeString(String strValue, FieldType fieldType) {
        FieldValidators.requireNonNull(strValue, fieldType);
        if (strValue.isEmpty()) {
            return strValue;
        }
        return encodeText(strValue);
    }

    public static String encodeByte(byte byteValue) {
        return ByteCodec.bytesToHex(new byte[]{byteValue});
    }

    public static String encodeText(String stringValue) {
        return ByteCodec.bytesToHex(stringValue.getBytes());
    }
}
