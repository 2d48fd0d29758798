/*
 * Parses a hex string of tag-length-value entries into an ordered tag-to-value map at
 * construction, keeping each value as raw hex. Parsing moves a shared position cursor through the
 * string: one tag byte, then a length in 7-bit groups, then that many characters of value.
 * Accessors then look tags up and convert the values to strings, ints or bytes through ByteCodec
 * and FieldValidators.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Class to parse a TLV value
 */
public class TlvParser implements ByteToStringConverter {

    /**
     * LinkedHashMap keeps tags in first-seen order; a repeated tag overwrites the value but keeps
     * its first position.
     */
    public final Map<Byte, String> tagMap;
    /**
     * Character index into the hex string, not a byte count; every read advances it.
     */
    public int position;

    /**
     * @param tlvValue tlv value to be parsed
     * @param currentFieldType the current field type
     */
    public TlvParser(final String tlvValue, final FieldType currentFieldType) {
        FieldValidators.requireNonNullAndNotEmpty(tlvValue, currentFieldType);
        tagMap = new LinkedHashMap<>();
        parseAll(tlvValue);
    }

    public final void reset() {
        tagMap.clear();
        position = 0;
    }

    @SneakyThrows
    public final void parseLoop(final String hex) {
        try {
            int maxLength = hex.length();

            // Loops until the cursor reaches the end. Any failure, such as a truncated entry that
            // makes substring run past the end, is wrapped in OrchestrationParsingException, which
            // @SneakyThrows lets escape without a throws clause.
            while (position < maxLength) {
                parseEntry(hex);
            }
        } catch (Exception exception) {
            throw new OrchestrationParsingException(new CollectException(0, exception));
        }
    }

    public final void parseEntry(String hex) {
        byte tag = readTag(hex);
        String value = readValue(hex);
        putValue(tag, value);
    }

    public final String readValue(final String hex) {
        int length = readLength(hex);
        return readChunk(hex, length);
    }

    public final void putValue(final byte tag, final String value) {
        tagMap.put(tag, value);
    }

    /**
     * Each length byte adds its low 7 bits, and a byte above 0x7F means another one follows.
     * Example: bytes 0x81 0x05 give groups [1, 5], which decode to 1*128 + 5 = 133.
     */
    public final int readLength(final String hex) {
        List<Integer> raw = new ArrayList<>();
        int current;
        do {
            current = readLengthByte(hex);
            raw.add(current & 0x7F);

        } while (current > 0x7F);

        return decodeLength(raw);
    }

    public final int decodeLength(final List<Integer> extendedLengthValues) {
        int totalLength = 0;
        for (int i = 0; i < extendedLengthValues.size(); i++) {
            // The last group is least significant, so the list is read from its end.
            int value = extendedLengthValues.get(extendedLengthValues.size() - (i + 1));
            int shift = 7 * i;
            totalLength += value << shift;
        }
        return totalLength;
    }

    public final int readLengthByte(String hex) {
        return decode(hex) & 0xFF;
    }

    public final String readChunk(final String hex, final int length) {
        // The length counts hex characters: for input 0104ABCD the tag is 0x01, the length is 4
        // and the value is ABCD.
        String chunk = hex.substring(position, position + length);
        position += length;
        return chunk;
    }

    public final byte readTag(final String hex) {
        return decode(hex);
    }

    /**
     * Reads one byte (two hexadecimal characters) from the TLV.
     *
     * @param hex hexadecimal input to decode from.
     * @return byte decoded from the TLV flow
     */
    public final byte decode(String hex) {
        // Input of odd length fails here when fewer than two characters remain.
        String hexByte = readChunk(hex, 2);
        return ByteCodec.parseSingleByte(hexByte, FieldType.TLV_BYTE_VALUE);
    }

    public final void parseAll(String hex) {
        // Resets first so the cursor and the map start empty.
        reset();
        parseLoop(hex);
    }

    /**
     * @param tag - Tag TLV tag.
     * @return decoded and formatted string value
     */
    @Override
    public String convert(byte tag, FieldType fieldType) {
        String hex = lookupValue(tag);
        // A missing tag gives null here, whereas getValueOrThrow throws.
        return (hex == null) ? null : ByteCodec.bytesToString(ByteCodec.checkedHexToBytes(hex, fieldType), fieldType);
    }

    public String getValueOrThrow(byte tag) {
        String value = lookupValue(tag);
        if (value == null) {
            // The message is the readable 'No such tag found: ' prefix followed by the tag in hex.
            throw new RuntimeException(decodeErrorPrefix() + ByteCodec.toHex(tag));
        }
        return value;
    }

    public static String decodeErrorPrefix() {
        return new String(new byte[]{'N', 'o', ' ', 's', 'u', 'c', 'h', ' ', 't', 'a', 'g', ' ', 'f', 'o', 'u', 'n', 'd', ':', ' '});
    }

    public String lookupValue(byte tag) {
        return containsTag(tag) ? tagMap.get(tag) : null;
    }

    public Map<Byte, String> getMap() {
        return tagMap;
    }

    public String getStringValue(final byte key, FieldType fieldType) {
        return ByteCodec.bytesToString(ByteCodec.checkedHexToBytes(getValueOrThrow(key), fieldType), fieldType);
    }

    /**
     * The value is decoded to text first, then validated as an int.
     */
    public int getIntValue(final byte key, FieldType fieldType) {
        return FieldValidators.validateInt(getStringValue(key, fieldType), fieldType);
    }

    public Byte getByteValue(final byte tag, FieldType fieldType) {
        String hexValue = getValueOrThrow(tag);
        // Checked as a short string before being parsed as a single byte.
        FieldValidators.validateShortString(hexValue, fieldType);
        return ByteCodec.parseSingleByte(hexValue, fieldType);
    }

    public boolean containsTag(Byte key) {
        return tagMap != null && tagMap.containsKey(key);
    }
}
