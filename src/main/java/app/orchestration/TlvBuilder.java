package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a hex TLV string from tagged fields, keeping their insertion order.
 */
public class TlvBuilder implements TagValueSink
{
    /**
     * Maps each tag to its value in insertion order; putting an existing tag again replaces its
     * value without moving its position.
     */
    public final Map<Byte, String> fields;

    public TlvBuilder()
    {
        fields = new LinkedHashMap<>();
    }

    /**
     * Prefix is the hex of the encoded character count of value; an empty value gives the prefix
     * 00.
     */
    public static String lengthPrefixed(String value)
    {
        return ByteCodec.bytesToHex(toByteArray(encodeLength(value.length())));
    }

    // 7 bits per byte, most significant group first; every byte but the last has the high bit set
    public static List<Byte> encodeLength(int length)
    {
        List<Byte> bytes = new ArrayList<>();

        boolean encodedFirst = false;
        // Example: 200 yields 0x48 first, then 1 with the high bit set, giving [0x81, 0x48]; a
        // length of 5 gives [0x05] and a length of 0 gives [0x00].
        do
        {
            byte current = (byte) (length & 0x7F);
            length >>= 7;

            if (encodedFirst)
            {
                current |= 0x80;
                bytes.add(0, current);
            }
            else
            {
                bytes.add(0, current);
                encodedFirst = true;
            }
        }
        while (length != 0);

        return bytes;
    }

    public static byte[] toByteArray(List<Byte> bytes)
    {
        byte[] array = new byte[bytes.size()];

        for (int i = 0; i < array.length; i++)
        {
            array[i] = bytes.get(i);
        }

        return array;
    }

    @Override
    public void report(byte tag, String value)
    {
        FieldValidators.requireNonNull(value, FieldType.TLV_VALUE);
        FieldValidators.requireNonNull(tag, FieldType.TLV_TAG);

        fields.put(tag, value);
    }

    public String serialize()
    {
        StringBuilder stringBuilder = new StringBuilder();

        // Fields are written in the order their tags were first inserted.
        for (Byte aByte : fields.keySet())
        {
            stringBuilder.append(serializeField(aByte));
        }

        return stringBuilder.toString();
    }

    /**
     * Output is tag hex, then length prefix, then the value as stored; a tag absent from fields
     * gives null here and a NullPointerException in lengthPrefixed.
     */
    public final String serializeField(byte type)
    {
        String value = getField(type);
        return tagBytes(type) + lengthPrefixed(value) + value;
    }

    public final String tagBytes(byte type)
    {
        return ByteCodec.bytesToHex(new byte[]{type});
    }

    public boolean isEmpty()
    {
        return fields.isEmpty();
    }

    public final String getField(byte type)
    {
        return fields.get(type);
    }
}
