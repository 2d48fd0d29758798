/*
 * Holds one parsed command. The constructor drops a two-character version prefix, parses the rest
 * as TLV into a mutable map keyed by tag byte, and requires the prefix to parse as version 1. Tag
 * values are read through findField (null when absent), readField (throws when absent), and typed
 * readers that decode or validate on top of readField. loadDecipheredData deciphers tag 33 into
 * encryption parameters and checks tag 37 against the signature in tag 53. It then merges the
 * decrypted TLV into the same map, so later reads also see those tags. Several public accessors
 * recheck version 1 before delegating to final helpers.
 */
package app.commands;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;

import app.orchestration.ByteCodec;
import app.orchestration.ByteToStringConverter;
import app.orchestration.CollectException;
import app.orchestration.CommandMapper;
import app.orchestration.FieldParser;
import app.orchestration.FieldValidators;
import app.orchestration.ProtectionInfoSource;
import app.orchestration.RemoteServiceFactory;
import app.orchestration.TextTransformer;
import app.orchestration.TlvParser;

import lombok.SneakyThrows;

import java.util.HashMap;
import java.util.Map;

public class OrchestrationMessage implements ByteToStringConverter {

    /**
     * The TLV parser's map is copied into a HashMap so storeDecipheredData can add to it later.
     * Entries added later replace any existing entry with the same tag.
     */
    public final Map<Byte, String> fields;
    /**
     * The constructor leaves this at 1, so the version checks in the accessors fail only if this
     * public field is changed afterwards.
     */
    public byte version;
    /**
     * decryptPayload builds this on first use and reuses it afterwards.
     */
    public TextTransformer cipher;

    @SneakyThrows
    public OrchestrationMessage(String message) {
        FieldValidators.requireNonNull(message, FieldType.ORCHESTRATION_COMMAND);
        FieldValidators.requireNonNullAndNotEmpty(message, FieldType.ORCHESTRATION_COMMAND);

        try {
            // The TLV body is parsed before the version is checked, so a malformed body is
            // reported even when the version is also wrong.
            TlvParser parser = new TlvParser(stripPrefix(message), FieldType.TLV_STRING);
            fields = new HashMap<>(parser.getMap());
            this.version = readVersion(message);
        } catch (Exception error) {
            // Parsing exceptions, such as code 2 from readVersion, pass through unchanged. Any
            // other exception is wrapped in CollectException with code 0.
            if (error instanceof OrchestrationParsingException) {
                throw error;
            }
            throw new OrchestrationParsingException(new CollectException(0, error));
        }
    }

    /**
     * Builds the length-check message from a fixed 26-entry table, one byte per entry, using the
     * platform default charset.
     */
    public static String prefixErrorText() {
        byte[] bytes = new byte[26];
        int[] values = {99, 111, 109, 109, 97, 110, 100, 32, 105, 115, 32, 110, 111, 116, 32, 108, 111, 110, 103, 32, 101, 110, 111, 117, 103, 104};
        for (int i = 0; i < values.length; ++i) {
            bytes[i] = (byte) values[i];
        }
        return new String(bytes);
    }

    // Decodes the message used when the version check fails on parsing.
    public static String badVersionText() {
        int[] values = {59, 188, 252, 252, 123, 156, 219, 67, 157, 251, 29, 61, 124, 188, 156, 67, 124, 61, 67, 156, 188, 221, 67, 61, 253, 93, 93, 188, 29, 221, 251, 219};
        byte[] bytes = new byte[32];
        for (int i = 0; i < values.length; ++i) {
            // Each entry is rotated left by three bits within a byte, reduced by 184, XORed with
            // 66 and masked back to eight bits.
            int seed = values[i] & 255;
            int otp = seed << 3 | seed >> 5;
            int value = otp & 255;
            value -= 184;
            value ^= 66;
            value &= 255;
            bytes[i] = (byte) value;
        }
        return new String(bytes);
    }

    /**
     * Requires at least two characters, which are the version prefix that parseVersion reads
     * separately. For a message "01xy", the TLV body is "xy".
     */
    public static String stripPrefix(String message) {
        FieldValidators.checkMinLength(message, 2, prefixErrorText());
        return message.substring(2);
    }

    /**
     * Builds the start of readField's missing-tag message; the tag in hex is appended to it.
     */
    public static String notFoundText() {
        byte[] bytes = new byte[19];
        int[] values = {78, 111, 32, 115, 117, 99, 104, 32, 116, 97, 103, 32, 102, 111, 117, 110, 100, 58, 32};
        for (int i = 0; i < values.length; ++i) {
            bytes[i] = (byte) values[i];
        }
        return new String(bytes);
    }

    // Decodes the message used when an accessor is called on an unsupported version.
    public static String versionErrorText() {
        int bytes = 202;
        int[] values = {68, 188, 36, 44, 220, 12, 4, 146, 4, 12, 52, 146, 44, 60, 20, 20, 12, 36, 52, 188, 180};
        byte[] codes = new byte[21];
        for (int i = 0; i < values.length; ++i) {
            // Each entry plus 111 (202 minus 91) is kept to its low eight bits and then rotated
            // right by three bits within the byte.
            int temp = values[i] + bytes - 91;
            temp |= (temp << 8);
            temp &= 0xff;
            temp = (temp >> 3) | (temp << 5);
            codes[i] = (byte) (temp & 0xff);
        }
        return new String(codes);
    }

    /**
     * The first two characters are parsed as one VERSION byte. Any failure becomes
     * CollectException code 2, the same code requireVersionOne uses, so the code alone cannot tell
     * a malformed version from an unsupported one.
     */
    @SneakyThrows
    public static byte parseVersion(String message) {
        try {
            return ByteCodec.parseSingleByte(message.substring(0, 2), FieldType.VERSION);
        } catch (Exception error) {
            throw new OrchestrationParsingException(new CollectException(2, error));
        }
    }

    @SneakyThrows
    public static byte requireVersionOne(byte version) {
        // Only version 1 is accepted; a prefix that parses to 2, for example, throws code 2.
        if (version != 1) {
            throw new OrchestrationParsingException(new CollectException(2, new IllegalArgumentException(badVersionText())));
        }
        return version;
    }

    public static byte readVersion(String message) {
        return requireVersionOne(parseVersion(message));
    }

    /**
     * Each entry is XORed with 83 to form the String.format pattern used for the component
     * version.
     */
    public static String formatPattern() {
        int[] values = {118, 98, 119, 126, 98, 99, 32};
        byte[] codes = new byte[7];
        for (int i = 0; i < values.length; ++i) {
            codes[i] = (byte) (values[i] ^ 83);
        }
        return new String(codes);
    }

    /**
     * Like the other version-gated accessors, this throws a plain RuntimeException rather than a
     * parsing exception when the version is not 1.
     */
    public OrchestrationProtectionsParsable$Local$Types getLocalProtectionTypes(String search) {
        if (getVersion() != 1) {
            throw new RuntimeException(versionErrorText());
        }
        return toLocalTypes(search);
    }

    public OrchestrationProtectionsParsable$Remote$Types getRemoteProtectionTypes(String search) {
        if (getVersion() != 1) {
            throw new RuntimeException(versionErrorText());
        }
        return toRemoteTypes(search);
    }

    public String getComponentVersion() throws OrchestrationParsingException {
        if (getVersion() != 1) {
            throw new RuntimeException(versionErrorText());
        }
        return readFormattedComponentVersion();
    }

    public OrchestrationProtectionsParsable$Local$Provider getLocalProtectionProvider(String search) {
        if (getVersion() != 1) {
            throw new RuntimeException(versionErrorText());
        }
        return toLocalProvider(search);
    }

    public OrchestrationProtectionsParsable$Remote$Provider getRemoteProvider(String search) {
        if (getVersion() != 1) {
            throw new RuntimeException(versionErrorText());
        }
        return toRemoteProvider(search);
    }

    /**
     * Tag 3 is required and validated, then formatted with formatPattern(). Every space in the
     * result is then replaced with '0'.
     */
    public final String readFormattedComponentVersion() throws OrchestrationParsingException {
        final String value = readField((byte) 3);
        FieldValidators.validateComponentVersion(value);
        String counter = String.format(formatPattern(), value);
        counter = counter.replace(' ', '0');
        return counter;
    }

    /**
     * The search text itself is parsed as one byte, not used as a tag lookup, and the byte is
     * mapped with CommandMapper.
     */
    public final OrchestrationProtectionsParsable$Remote$Provider toRemoteProvider(String search) {
        return CommandMapper.toRemoteProvider(
                ByteCodec.parseSingleByte(search, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE_PROVIDER)
        );
    }

    public final OrchestrationProtectionsParsable$Remote$Types toRemoteTypes(String search) {
        return CommandMapper.toRemoteType(
                ByteCodec.parseSingleByte(search, FieldType.REMOTE_BIOMETRIC_PROTECTION_TYPE)
        );
    }

    /**
     * This reads the version field directly instead of calling getVersion(), which gives the same
     * result.
     */
    public Long getTimestamp() throws OrchestrationParsingException {
        if (version != 1) {
            throw new RuntimeException(versionErrorText());
        }
        return readTimestamp();
    }

    /**
     * Tag 43 is required and must pass validateLong.
     */
    public final Long readTimestamp() throws OrchestrationParsingException {
        final String value = readField((byte) 43);
        return FieldValidators.validateLong(value, FieldType.TIMESTAMP);
    }

    public byte getVersion() {
        return version;
    }

    /**
     * Parses data as TLV and merges it into fields; a tag that is already present is overwritten
     * by the deciphered value.
     */
    public final void storeDecipheredData(String data) {
        TlvParser parser = new TlvParser(data, FieldType.DECIPHERED_DATA);
        fields.putAll(parser.getMap());
    }

    /**
     * Unlike readString, this returns null for a missing tag instead of throwing. A present value
     * goes through checkedHexToBytes and then bytesToString for the given type.
     */
    @Override
    public String convert(byte key, FieldType type) {
        final String value = findField(key);
        if (value == null) {
            return null;
        } else {
            return ByteCodec.bytesToString(ByteCodec.checkedHexToBytes(value, type), type);
        }
    }

    /**
     * Tag 39 must be present and exactly 64 characters long.
     */
    public final String readKeyFromParam(TlvParser parser) {
        final String key = parser.getValueOrThrow((byte) 39);
        FieldValidators.validateLength(key, FieldType.ENCRYPTION_KEY, 64);
        return key;
    }

    /**
     * Tag 40 must be present and exactly 32 characters long.
     */
    public final String readInitialVectorFromParam(TlvParser parser) {
        final String seed = parser.getValueOrThrow((byte) 40);
        FieldValidators.validateLength(seed, FieldType.INITIAL_VECTOR, 32);
        return seed;
    }

    /**
     * Tags 37 and 53 are both validated before the cipher is created. The data is passed through
     * normalize only after matches accepts the signature. A mismatch throws CollectException code
     * 1 with no cause.
     */
    public final String decryptPayload(ProtectionInfoSource params) throws OrchestrationParsingException {
        final String data = readField((byte) 37);
        FieldValidators.validateNumericString(data, FieldType.ENCRYPTED_DATA);
        final String expectedHmac = readField((byte) 53);
        FieldValidators.validateLength(expectedHmac, FieldType.ENCRYPTED_DATA_SIGNATURE, 64);

        // The cipher from the first call stays cached, so the params passed to later calls are not
        // used.
        if (cipher == null) {
            cipher = RemoteServiceFactory.create(params);
        }
        if (!cipher.matches(expectedHmac, data)) {
            throw new OrchestrationParsingException(new CollectException(1, null));
        }
        return cipher.normalize(data);
    }

    /**
     * Tag 41 must be present and exactly 64 characters long.
     */
    public final String readSignatureKeyFromParam(TlvParser parameters) {
        final String signatureKey = parameters.getValueOrThrow((byte) 41);
        FieldValidators.validateLength(signatureKey, FieldType.SIGNATURE_KEY, 64);
        return signatureKey;
    }

    /**
     * Tag 33 must be a numeric string and is deciphered by the supplied FieldParser. The result is
     * parsed as TLV holding tags 39, 40 and 41, and the returned ProtectionInfoSource hands back
     * those captured values.
     */
    public final ProtectionInfoSource readEncryptionParams(FieldParser cipherDecipher) throws OrchestrationParsingException {
        final String encryptedParam = readField((byte) 33);
        FieldType fieldType = FieldType.SECURE_CHANNEL_ENCRYPTED_AES_ENCRYPTION_PARAMS;
        FieldValidators.validateNumericString(encryptedParam, fieldType);
        final String encParams = cipherDecipher.parse(encryptedParam, fieldType);

        final TlvParser parameters = new TlvParser(encParams, FieldType.ENCRYPTION_PARAMS);
        final String encryptionKey = readKeyFromParam(parameters);
        final String initVect = readInitialVectorFromParam(parameters);
        final String signatureKey = readSignatureKeyFromParam(parameters);

        return new ProtectionInfoSource() {
            @Override
            public String getEncryptionKey() {
                return encryptionKey;
            }

            @Override
            public String getInitialVector() {
                return initVect;
            }

            @Override
            public String getSignatureKey() {
                return signatureKey;
            }
        };
    }

    /**
     * Requires a non-null parser, then reads the parameters, decrypts and merges in that order.
     * Until this runs, tags carried only in the encrypted payload are absent from fields.
     */
    public void loadDecipheredData(FieldParser parser) throws OrchestrationParsingException {
        FieldValidators.requireNonNull(parser, FieldType.SECURE_CHANNEL_DECIPHERER_INTERNAL);
        final ProtectionInfoSource source = readEncryptionParams(parser);
        String data = decryptPayload(source);
        storeDecipheredData(data);
    }

    /**
     * Reads tag 69 as readRequiredIdentifier does, but behind the version check.
     */
    public String readIdentifier() throws OrchestrationParsingException {
        if (version != 1) {
            throw new RuntimeException(versionErrorText());
        }
        return readRequiredIdentifier();
    }

    public final String readRequiredIdentifier() throws OrchestrationParsingException {
        final String value = readField((byte) 69);
        FieldValidators.validateSessionIdentifier(value);
        return value;
    }

    /**
     * This goes through readField, so a missing tag throws the not-found error before any byte
     * parsing happens.
     */
    public byte readByte(byte key, FieldType type) throws OrchestrationParsingException {
        return ByteCodec.parseSingleByte(readField(key), type);
    }

    /**
     * Treats a null map as empty, so every lookup then reports the tag as absent.
     */
    public boolean containsField(byte key) {
        return fields != null && fields.containsKey(key);
    }

    /**
     * This goes through readString, so the value passes checkedHexToBytes and bytesToString before
     * validateInt.
     */
    public int readInt(byte key, FieldType type) throws OrchestrationParsingException {
        return FieldValidators.validateInt(readString(key, type), type);
    }

    public byte readCommandTypeByte() {
        if (version != 1) {
            throw new RuntimeException(versionErrorText());
        }
        return readCommandTypeRaw();
    }

    /**
     * A missing tag throws CollectException code 0 whose message is notFoundText() followed by
     * ByteCodec.toHex of the key.
     */
    public String readField(byte key) throws OrchestrationParsingException {
        final String value = findField(key);
        if (value == null) {
            RuntimeException error = new RuntimeException(notFoundText() + ByteCodec.toHex(key));
            throw new OrchestrationParsingException(new CollectException(0, error), error);
        } else {
            return value;
        }
    }

    /**
     * Returns null both when the tag is absent and when the tag was stored with a null value.
     */
    public String findField(byte key) {
        if (containsField(key)) {
            return fields.get(key);
        } else {
            return null;
        }
    }

    public String readString(byte key, FieldType type) throws OrchestrationParsingException {
        return ByteCodec.bytesToString(ByteCodec.checkedHexToBytes(readField(key), type), type);
    }

    public final byte readCommandTypeRaw() {
        // The (byte) cast matters because the map is keyed by Byte; an int literal would box to
        // Integer and never match. This reads fields directly, so an absent tag 1 passes null to
        // parseSingleByte instead of raising readField's not-found error.
        return ByteCodec.parseSingleByte(fields.get((byte) 1), FieldType.COMMAND_TYPE);
    }

    public final OrchestrationProtectionsParsable$Local$Types toLocalTypes(String search) {
        return CommandMapper.toLocalType(
                ByteCodec.parseSingleByte(search, FieldType.LOCAL_PROTECTION_TYPE)
        );
    }

    public final OrchestrationProtectionsParsable$Local$Provider toLocalProvider(String search) {
        return CommandMapper.toLocalProvider(
                ByteCodec.parseSingleByte(search, FieldType.LOCAL_PROTECTION_TYPE_PROVIDER)
        );
    }
}
