/*
 * Provides static checks for command fields. Each validator throws when its input is rejected;
 * otherwise it returns normally, or returns the parsed value. Composite validators run the null
 * and empty checks first and then the length and charset helpers, so the later steps never see
 * null. A null raises SerializerRuntimeException with ErrorType.NULL. Other failures raise
 * IllegalArgumentException, usually with the field type followed by a text that a decodeMessage
 * method builds at run time.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.ErrorType;
import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import com.cyvevex.orchestration.commandserializer.exceptions.SerializerRuntimeException;

public final class FieldValidators
{
    /**
     * Only a null check applies; any non-null command passes.
     */
    public static void validateCommand(CommandMessage command)
    {
        requireNonNull(command, FieldType.ORCHESTRATION_COMMAND);
    }

    /**
     * Order matters: the exact length of 10 is checked before substrings 0 to 3 and 3 to 10 are
     * taken, so those substring calls cannot go out of range.
     */
    public static void validateSerialNumber(String serialNumber)
    {
        requireNonNullAndNotEmpty(serialNumber, FieldType.SERIAL_NUMBER);

        validateSerialNumberLength(serialNumber);
        checkSerialPrefix(serialNumber);
        checkSerialSuffix(serialNumber);
    }

    /**
     * The exact length is checked before the charset. A value that is both the wrong length and
     * not hex therefore reports the length error.
     */
    public static void validateLength(String value, FieldType fieldType, int length)
    {
        requireNonNullAndNotEmpty(value, fieldType);
        checkLength(value, length,  fieldType + decodeMessage2() + length + decodeMessage9());
        checkCharset(value, fieldType);
    }

    /**
     * Accepts at most 2 characters. Unlike validateLength, this checks the charset before the
     * length, so a long non-hex value reports the charset error.
     */
    public static void validateShortString(String value, FieldType fieldType)
    {
        requireNonNullAndNotEmpty(value, fieldType);
        checkCharset(value, fieldType);
        checkMaxLength(value, 2, fieldType + decodeMessage3());
    }

    /**
     * A session identifier must be exactly 10 characters and must pass the hex charset check.
     */
    public static void validateSessionIdentifier(String value)
    {
        validateLength(value, FieldType.COMMAND_SESSION_IDENTIFIER, 10);
    }

    /**
     * Validates a component version.
     */
    public static void validateComponentVersion(String value)
    {
        // The length is capped at 10 before the charset is checked, so an 11-character value fails
        // on length whatever it contains.
        requireNonNullAndNotEmpty(value, FieldType.COMPONENT_VERSION);
        checkMaxLength(value, 10, FieldType.COMPONENT_VERSION + decodeMessage10());
        checkCharset(value, FieldType.COMPONENT_VERSION);
    }

    /**
     * Only values above 99 are rejected. Byte is signed, so every value from -128 to 99 passes. A
     * null fails in requireNonNull before unboxing.
     */
    public static void validateByte(Byte value, FieldType fieldType)
    {
        requireNonNull(value, fieldType);

        if (value > 99)
        {
            throw new IllegalArgumentException(fieldType + decodeMessage4());
        }
    }

    /**
     * Only null and empty values are rejected; the URL's form is not examined.
     */
    public static void validateDomain(String domainUrl)
    {
        requireNonNullAndNotEmpty(domainUrl, FieldType.DOMAIN);
    }

    /**
     * Long.valueOf accepts a leading sign. A value outside the long range, such as
     * 9223372036854775808, throws NumberFormatException and is reported as
     * IllegalArgumentException.
     */
    public static Long validateLong(String longAsString, FieldType fieldType)
    {
        requireNonNullAndNotEmpty(longAsString, fieldType);

        Long result;
        try {
            result = Long.valueOf(longAsString);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException(fieldType + decodeMessage12());
        }

        return result;
    }

    /**
     * Works like validateLong but for int. "2147483648" overflows Integer.parseInt and is
     * rejected, and " 5" fails because nothing is trimmed.
     */
    public static int validateInt(String intAsString, FieldType fieldType)
    {
        requireNonNullAndNotEmpty(intAsString, fieldType);

        int result;
        try {
            result = Integer.parseInt(intAsString);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException(fieldType + decodeMessage11());
        }

        return result;
    }

    /**
     * Null means absent and passes. Any non-null value, including an empty string, must meet the
     * full session identifier rules.
     */
    public static void validateOptional(String value)
    {
        if (value != null)
        {
            validateSessionIdentifier(value);
        }
    }

    /**
     * Returns its argument so a call can be assigned or chained. A null raises
     * SerializerRuntimeException, not IllegalArgumentException.
     */
    public static <T> T requireNonNull(T value, FieldType fieldType)
    {
        if (value == null)
        {
            throw new SerializerRuntimeException(ErrorType.NULL, fieldType);
        }

        return value;
    }

    /**
     * The null check must come first, because requireNotEmpty calls isEmpty and would otherwise
     * throw NullPointerException.
     */
    public static void requireNonNullAndNotEmpty(String value, FieldType fieldType)
    {
        requireNonNull(value, fieldType);
        requireNotEmpty(value, fieldType);
    }

    /**
     * Expects a non-null value. A whitespace-only string is not empty and passes.
     */
    public static void requireNotEmpty(String value, FieldType fieldType)
    {
        if (value.isEmpty())
        {
            throw new IllegalArgumentException(fieldType + decodeMessage8());
        }
    }

    /**
     * An odd length throws: 5 % 2 == 1 fails, while 4 and 0 pass.
     */
    public static void checkEvenLength(String serialNumber, String errorMsg)
    {
        if (serialNumber.length() % 2 == 1)
        {
            throw new IllegalArgumentException(errorMsg);
        }
    }

    /**
     * Throws only when the value is strictly shorter; a length equal to minLength passes.
     */
    public static void checkMinLength(String value, int minLength, String errorMsg)
    {
        if (value.length() < minLength)
        {
            throw new IllegalArgumentException(errorMsg);
        }
    }

    /**
     * Throws only when the value is strictly longer: with a maximum of 2, lengths 0 to 2 pass and
     * 3 throws.
     */
    public static void checkMaxLength(String value, int maxLength, String errorMsg)
    {
        if (value.length() > maxLength)
        {
            throw new IllegalArgumentException(errorMsg);
        }
    }


    public static void checkLength(String value, int expectedLength, String errorMsg)
    {
        if (value.length() != expectedLength)
        {
            throw new IllegalArgumentException(errorMsg);
        }
    }

    /**
     * Passes the value and field type to ByteCodec.isHexChecked and turns a false result into
     * IllegalArgumentException.
     */
    public static void checkCharset(String value, FieldType type)
    {
        if (!ByteCodec.isHexChecked(value, type))
        {
            throw new IllegalArgumentException(type + decodeMessage());
        }
    }

    /**
     * The message thrown here is not prefixed with a field type.
     */
    public static void validateSerialNumberLength(String serialNumber)
    {
        checkLength(serialNumber, 10,  decodeMessage5());
    }

    /**
     * Passes the first three characters to ByteCodec.matchesPattern under the serial number prefix
     * field type.
     */
    public static void checkSerialPrefix(String serialNumber)
    {
        if (!ByteCodec.matchesPattern(serialNumber.substring(0, 3), FieldType.SERIAL_NUMBER_PREFIX))
        {
            throw new IllegalArgumentException(decodeMessage6());
        }
    }

    public static void checkSerialSuffix(String serialNumber)
    {
        // Passes the remaining seven characters (indices 3 to 9) to ByteCodec.isDigitsChecked
        // under the suffix field type.
        if (!ByteCodec.isDigitsChecked(serialNumber.substring(3, 10), FieldType.SERIAL_NUMBER_SUFFIX))
        {
            throw new IllegalArgumentException(decodeMessage7());
        }
    }

    /**
     * Applies the same hex charset check as checkCharset, then requires an even length: 6
     * characters pass and 7 fail.
     */
    public static void validateNumericString(String value, FieldType type)
    {
        requireNonNullAndNotEmpty(value, type);
        checkCharset(value, type);
        checkEvenLength(value, type + decodeMessage13());
    }

    /**
     * Each decodeMessage method rebuilds one message text at run time. It fills a fixed-size byte
     * array by applying an index-based arithmetic step to each int entry, then builds the String
     * with the platform default charset.
     */
    public static String decodeMessage()
    {
        byte[] buf = new byte[30];
        int[] rawValues = { 205, 23, 28, 23, 21, 190, 253, 253, 181, 243, 253, 172, 241, 235, 251, 225, 225, 223, 218, 221, 222, 207, 215, 136, 216, 214, 209, 197, 199, 189 };
        for ( int i = 0; i < 30; )
        {
            // The loop header has no increment. The i++ inside the expression advances i, and
            // because Java evaluates left to right, the earlier i terms use the old index.
            buf[i] = (byte) ( rawValues[i] + i + i + 83 + i++);
        }
        return new String( buf );
    }
    public static String decodeMessage2()
    {
        byte[] buf = new byte[34];
        int[] rawValues = { 224, 172, 183, 176, 176, 229, 164, 162, 232, 168, 164, 235, 164, 168, 182, 174, 180, 180, 177, 186, 185, 180, 186, 247, 171, 173, 168, 178, 178, 186, 254, 176, 134, 193 };
        for ( int i = 0; i < 34; )
        {
            // i++ is the last operand, so the XOR uses the current index before it advances.
            buf[i] = (byte) ( rawValues[i] ^ 192 ^ i++);
        }
        return new String( buf );
    }
    public static String decodeMessage3()
    {
        byte[] buf = new byte[59];
        int[] rawValues = { 8, 155, 221, 157, 30, 73, 26, 27, 10, 154, 30, 202, 29, 156, 161, 28, 29, 157, 93, 31, 96, 157, 160, 205, 226, 99, 35, 33, 162, 33, 143, 163, 161, 80, 163, 34, 164, 35, 166, 227, 18, 167, 166, 210, 40, 39, 147, 88, 20, 37, 166, 37, 169, 165, 102, 234, 103, 234, 107 };
        for ( int i = 0; i < 59; i++ )
        {
            int value = rawValues[i];
            // An 8-bit rotate by 3 is applied twice in a row, giving a rotate by 6, and then the
            // index is subtracted.
            int rotated = ((value & 0xFF) >> 3 | value << 5) & 0xFF;
            buf[i] = (byte) ( (((rotated & 0xFF) >> 3 | rotated << 5) & 0xFF) - i);
        }
        return new String( buf );
    }
    public static String decodeMessage4()
    {
        byte[] buf = new byte[29];
        int[] rawValues = { 1, 78, 86, 84, 85, 1, 67, 70, 1, 77, 80, 88, 70, 83, 1, 80, 83, 1, 70, 82, 86, 66, 77, 1, 85, 80, 1, 26, 26 };
        for ( int i = 0; i < 29; i++ )
        {
            // XOR with i twice cancels out, so each entry only gains the net 31 from -158 + 189.
            buf[i] = (byte) ( ( rawValues[i] - 158 + 189 ) ^ i ^ i);
        }
        return new String( buf );
    }
    public static String decodeMessage5()
    {
        byte[] buf = new byte[49];
        int[] rawValues = { 83, 99, 110, 99, 89, 98, 20, 96, 101, 91, 78, 79, 90, 6, 81, 87, 83, 82, 252, 60, 61, 246, 53, 242, 1, 254, 236, 45, 48, 39, 54, 35, 35, 50, 33, 44, 43, 214, 32, 33, 30, 21, 204, 29, 28, 24, 13, 16, 7 };
        for ( int i = 0; i < 49; i++ )
        {
            // Twice the index is added to each entry, and the byte cast keeps the low 8 bits.
            buf[i] = (byte) ( rawValues[i] + i + i);
        }
        return new String( buf );
    }
    public static String decodeMessage6()
    {
        byte[] buf = new byte[61];
        int[] rawValues = { 228, 6, 216, 72, 201, 122, 183, 156, 14, 142, 223, 16, 226, 190, 196, 229, 21, 38, 87, 73, 197, 154, 28, 253, 14, 202, 239, 32, 205, 226, 207, 1, 209, 6, 87, 232, 250, 234, 11, 29, 45, 255, 16, 220, 161, 210, 195, 84, 225, 246, 167, 233, 105, 250, 231, 29, 46, 15, 127, 208, 97 };
        for ( int i = 0; i < 61; i++ )
        {
            // First 81 is added and the index subtracted; then the two 4-bit halves of the low
            // byte are swapped.
            int value = rawValues[i] + 81 - i;
            buf[i] = (byte) ( ((value & 0xFF) >> 4  | value << 4) & 0xFF);
        }
        return new String( buf );
    }
    public static String decodeMessage7()
    {
        byte[] buf = new byte[61];
        int[] rawValues = { 184, 202, 215, 206, 198, 209, 133, 211, 218, 210, 199, 202, 215, 133, 216, 218, 203, 203, 206, 221, 133, 210, 218, 216, 217, 133, 199, 202, 133, 198, 133, 156, 133, 201, 206, 204, 206, 217, 216, 133, 209, 212, 211, 204, 133, 211, 218, 210, 202, 215, 206, 200, 198, 209, 133, 216, 217, 215, 206, 211, 204 };
        for ( int i = 0; i < 61; i++ )
        {
            // A constant 155 is added, and the byte cast keeps only the low 8 bits.
            buf[i] = (byte) ( rawValues[i] + 155);
        }
        return new String( buf );
    }
    public static String decodeMessage8()
    {
        byte[] buf = new byte[16];
        int[] rawValues = { 32, 99, 97, 110, 110, 111, 116, 32, 98, 101, 32, 101, 109, 112, 116, 121 };
        for ( int i = 0; i < 16; )
        {
            // In i++ + i - i, the increment happens first and the two later terms cancel, so the
            // entry at the old index is read.
            buf[i] = (byte) rawValues[i++ + i - i ];
        }
        return new String( buf );
    }
    public static String decodeMessage9()
    {
        byte[] buf = new byte[11];
        int[] rawValues = { 224, 33, 36, 27, 42, 23, 23, 38, 21, 32, 31 };
        for ( int i = 0; i < 11; i++ )
        {
            // Twice the index plus a net 64 is added to each entry.
            buf[i] = (byte) ( rawValues[i] + i - 62 + 126 + i);
        }
        return new String( buf );
    }
    public static String decodeMessage10()
    {
        byte[] buf = new byte[50];
        int[] rawValues = { 32, 109, 117, 115, 116, 32, 98, 101, 32, 97, 32, 100, 101, 99, 105, 109, 97, 108, 32, 115, 116, 114, 105, 110, 103, 32, 111, 102, 32, 49, 48, 32, 111, 114, 32, 108, 101, 115, 115, 32, 99, 104, 97, 114, 97, 99, 116, 101, 114, 115 };
        for ( int i = 0; i < 50; i++ )
        {
            // Entries are copied unchanged, the same as in decodeMessage11 and decodeMessage13.
            buf[i] = (byte) rawValues[i];
        }
        return new String( buf );
    }
    public static String decodeMessage11()
    {
        byte[] buf = new byte[24];
        int[] rawValues = { 32, 109, 117, 115, 116, 32, 98, 101, 32, 97, 32, 118, 97, 108, 105, 100, 32, 105, 110, 116, 101, 103, 101, 114 };
        for ( int i = 0; i < 24; i++ )
        {
            buf[i] = (byte) rawValues[i];
        }
        return new String( buf );
    }
    public static String decodeMessage12()
    {
        byte[] buf = new byte[21];
        int[] rawValues = { 87, 163, 170, 167, 167, 82, 147, 149, 79, 143, 77, 162, 140, 150, 146, 140, 71, 146, 148, 146, 138 };
        for ( int i = 0; i < 21; )
        {
            // (x & 0xFF | x << 8) & 0xFF reduces to the entry's low byte. The index, read before
            // it increments, and 201 are then added.
            buf[i] = (byte) ( ((rawValues[i] & 0xFF | rawValues[i] << 8) & 0xFF) + i++ + 201);
        }
        return new String( buf );
    }
    public static String decodeMessage13()
    {
        byte[] buf = new byte[35];
        int[] rawValues = { 32, 109, 117, 115, 116, 32, 98, 101, 32, 97, 110, 32, 101, 118, 101, 110, 32, 104, 101, 120, 97, 100, 101, 99, 105, 109, 97, 108, 32, 115, 116, 114, 105, 110, 103 };
        for ( int i = 0; i < 35; i++ )
        {
            buf[i] = (byte) rawValues[i];
        }
        return new String( buf );
    }
}
