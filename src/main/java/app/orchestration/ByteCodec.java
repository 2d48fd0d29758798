package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;

import app.orchestration.codec.CodecResult;
import app.orchestration.codec.CodecUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * Conversions octets ↔ hex/texte.
 */
public final class ByteCodec {

    /**
     * Valeur numérique d'un caractère hexadécimal.
     */
    public static byte hexDigitValue(final char c) {
        // Precondition: c is a hex digit. No check is made here. Letters are tested from the top
        // down, e.g. 'c' (99) → 99 - 97 + 10 = 12 and 'C' (67) → 67 - 65 + 10 = 12.
        if (c >= 97) {
            return (byte) (c - 97 + 10);
        } else if (c >= 65) {
            return (byte) (c - 65 + 10);
        } else {
            return (byte) (c - 48);
        }
    }


    /**
     * Lit un octet depuis une chaîne de 1 ou 2 caractères hex.
     *
     * @param hexByte chaîne de 1 ou 2 caractères hex
     * @param path    type de champ transmis aux validations
     * @return octet lu
     */
    public static byte parseSingleByte(final String hexByte, final FieldType path) {
        // Length is validated before padding, so only 1- or 2-character input reaches the
        // conversion.
        FieldValidators.validateShortString(hexByte, path);

        // One character gets the one-character padding() prefix so the string has even length and
        // decodes to exactly one byte.
        final String normalized = hexByte.length() == 1
                ? padding() + hexByte
                : hexByte;

        byte[] raw = checkedHexToBytes(normalized, path);
        // normalized has two characters, so raw holds a single byte.
        return raw[0];
    }

    /** Motif utilisé par {@link #matchesPattern(String, FieldType)}. */
    public static String pattern() {
        byte[] data = new byte[9];
        int[] values = {144, 150, 98, 175, 118, 98, 143, 146, 95};
        for (int l = 0; l < data.length; l++) {
            // The - l and + l cancel, so each byte is values[l] + 203, truncated to 8 bits.
            data[l] = (byte) (values[l] - l + 203 + l);
        }
        return new String(data);
    }

    /**
     * Pattern.matches requires the whole value to match. The pattern is rebuilt and recompiled on
     * every call.
     */
    public static boolean matchesPattern(final String value, final FieldType path) {
        FieldValidators.requireNonNull(value, path);
        return Pattern.matches(pattern(), value);
    }


    /**
     * Convertit un octet en chaîne hex majuscule (2 hex par octet).
     *
     * @param octet valeur
     * @return 2 caractères hex majuscules
     */
    public static String toHex(final byte octet) {
        byte[] octets = new byte[1];
        octets[0] = octet;
        return bytesToHex(octets);
    }


    /**
     * Génère une chaîne hex à partir des octets fournis par {@link CodecUtil}.
     *
     * @param hexLength nb de caractères (2 × nb d'octets)
     * @return chaîne hex majuscules
     */
    public static String generateHex(final int hexLength) {
        // Odd lengths round down, e.g. hexLength 7 → 3 bytes → 6 hex characters.
        final CodecResult r = CodecUtil.generateBytes(hexLength / 2);

        // A non-zero status is a failure, and its code is appended to the exception message.
        if (r.getStatus() != 0) {
            throw new RuntimeException(errorCodePrefix() + r.getStatus());
        }
        return bytesToHex(r.getBytes());
    }

    /**
     * Convertit une chaîne hex en octets. null → tableau vide.
     */
    public static byte[] hexToBytesOrEmpty(final String hex) {
        // Only null is special-cased. Non-null input goes to hexToBytes without validation.
        if (hex == null) {
            return new byte[0];
        }
        return hexToBytes(hex);
    }

    /**
     * Valide la chaîne hex puis la convertit en octets.
     */
    public static byte[] checkedHexToBytes(final String hex, final FieldType path) {
        // The null check runs first because the charset and length checks read the string.
        FieldValidators.requireNonNull(hex, path);
        FieldValidators.checkCharset(hex, path);
        // The field path is concatenated with the suffix into the message text for the even-length
        // check.
        FieldValidators.checkEvenLength(hex, path + checkMessageSuffix());
        return hexToBytes(hex);
    }

    /**
     * Fabrique un tableau d'octets depuis une chaîne hex. Prérequis : chaîne valide.
     */
    public static byte[] hexToBytes(final String hex) {
        // Precondition: even length. With an odd length the last character is dropped, e.g. "ABC"
        // → one byte 0xAB.
        final byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length() / 2; i++) {
            // The first character is the high nibble, e.g. "3F" → (3 << 4) + 15 = 63. "FF" → 255,
            // stored as (byte) -1.
            bytes[i] = (byte) ((hexDigitValue(hex.charAt(i * 2)) << 4) + (hexDigitValue(hex.charAt(i * 2 + 1)) & 0xFF));
        }
        return bytes;
    }

    /**
     * Convertit un tableau d'octets en chaîne hex (majuscules).
     * Valide que le tableau n'est pas null.
     */
    public static String bytesToHex(final byte[] bytes) {
        FieldValidators.requireNonNull(bytes, FieldType.BYTES_TO_HEXA);
        final StringBuilder s = new StringBuilder();
        for (final byte b : bytes) {
            // The & 0xFF stops sign extension. Without it, (byte) -1 would give "ffffffff" instead
            // of "ff".
            final String h = Integer.toHexString(b & 0xFF);
            // A single digit is left-padded, e.g. 0x0A → "a" → "0a".
            if (h.length() == 1) {
                s.append('0');
            }
            s.append(h);
        }
        // Integer.toHexString returns lowercase, so the result is upper-cased once at the end.
        return s.toString().toUpperCase();
    }

    /**
     * Convertit un tableau d'octets en chaîne selon le charset {@link #defaultCharset()}.
     */
    public static String bytesToString(final byte[] bytes, final FieldType path) {
        // The charset name comes from defaultCharset().
        return bytesToString(bytes, defaultCharset(), path);
    }

    /**
     * Convertit un tableau d'octets en chaîne selon le charset donné.
     * Le chemin (FieldType) est fourni par l'appelant.
     */
    public static String bytesToString(final byte[] bytes, final String charset, final FieldType path) {
        FieldValidators.requireNonNull(bytes, path);
        try {
            // An unknown charset name throws UnsupportedEncodingException, which is rethrown
            // unchecked without the cause.
            return new String(bytes, charset);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(encodingErrorPrefix() + charset + charsetErrorMessage());
        }
    }

    /**
     * Convertit une chaîne en tableau d'octets selon le charset donné.
     * Le chemin (FieldType) est fourni par l'appelant.
     */
    public static byte[] stringToBytes(final String string, final String charset, final FieldType path) {
        FieldValidators.requireNonNull(string, path);
        // The charset is null-checked under FieldType.CHARSET, separately from the string's own
        // path.
        FieldValidators.requireNonNull(charset, FieldType.CHARSET);

        try {
            return string.getBytes(charset);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(encodingErrorPrefix() + charset + charsetMessage());
        }
    }

    /**
     * Retourne true si hex est null, vide, ou composé uniquement de caractères hex valides.
     */
    public static boolean isHex(final String hex) {
        // Null and empty count as hex. Callers that need content must test length themselves.
        if (isNullOrEmpty(hex)) return true;
        for (int i = 0; i < hex.length(); i++) {
            final char c = hex.charAt(i);
            // Only ASCII ranges are accepted. Non-ASCII digits and letters fail.
            if (c >= 48 && c <= 57) continue;  // 0-9
            if (c >= 65 && c <= 70) continue;  // A-F
            if (c >= 97 && c <= 102) continue;  // a-f
            return false;
        }
        return true;
    }

    /**
     * Retourne true si str est null, vide, ou composé uniquement de chiffres décimaux (0-9).
     */
    public static boolean isDigits(final CharSequence str) {
        // Null and empty return true. Only ASCII '0'–'9' pass.
        if (str == null || str.length() == 0) return true;
        for (int i = 0; i < str.length(); i++) {
            final char c = str.charAt(i);
            if (c < 48 || c > 57) return false;
        }
        return true;
    }

    /**
     * Retourne true si chars n'est composé que de caractères alphanumériques (0-9, a-z, A-Z) ou null/vide.
     */
    public static boolean isAlphanumeric(final CharSequence chars) {
        if (chars == null || chars.length() == 0) {
            return true;
        }
        for (int i = 0; i < chars.length(); i++) {
            final char c = chars.charAt(i);
            // A character fails only if it lies outside all three ASCII ranges.
            if ((c < 48 || c > 57) && (c < 65 || c > 90) && (c < 97 || c > 122)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Vérifie que hex n'est pas null puis retourne {@link #isHex(String)}.
     */
    public static boolean isHexChecked(final String hex, final FieldType path) {
        // Null throws through the validator instead of returning true as isHex would.
        FieldValidators.requireNonNull(hex, path);
        return isHex(hex);
    }

    public static boolean isDigitsChecked(final String str, final FieldType path) {
        FieldValidators.requireNonNull(str, path);
        return isDigits(str);
    }

    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.length() == 0;
    }

    /** Préfixe ajouté aux chaînes hex d'un seul caractère. */
    public static String padding() {
        // Builds a one-byte string, decoded with the platform default charset like the other
        // string builders below.
        byte[] data = new byte[]{(byte) ((0xee ^ 0x6a) - 84)};
        return new String(data);
    }

    /**
     * Suffix after the charset name in the bytesToString error.
     */
    public static String charsetErrorMessage() {
        byte[] data = new byte[7];
        int[] values = {166, 249, 250, 248, 239, 244, 237};
        for (int l = 0; l < data.length; l++) {
            data[l] = (byte) (values[l] + 103 - l - 237 + l);
        }
        return new String(data);
    }

    /**
     * Suffix after the charset name in the stringToBytes error.
     */
    public static String charsetMessage() {
        byte[] data = new byte[6];
        int[] values = {53, 117, 138, 131, 114, 126};
        for (int l = 0; l < data.length; l++) {
            data[l] = (byte) (values[l] + l - 21 + l);
        }
        return new String(data);
    }

    /**
     * Charset name used by the two-argument bytesToString.
     */
    public static String defaultCharset() {
        byte[] data = new byte[]{56, 56, 43, 19, 31};
        for (int l = 0; l < data.length; l++) {
            data[l] = (byte) (data[l] + 29 - l);
        }
        return new String(data);
    }

    /**
     * Appended to the field path in the even-length check of checkedHexToBytes.
     */
    public static String checkMessageSuffix() {
        byte[] data = new byte[35];
        int[] values = {188, 243, 235, 233, 232, 188, 254, 251, 188, 255, 242, 188, 251, 234, 251, 242, 188, 244, 251, 228,
                255, 248, 251, 249, 247, 243, 255, 240, 188, 233, 232, 238, 247, 242, 245};
        for (int l = 0; l < data.length; l++) {
            data[l] = (byte) ((values[l] ^ 0x3d) - 97);
        }
        return new String(data);
    }

    /**
     * Prefix of both charset errors, followed by the charset name.
     */
    public static String encodingErrorPrefix() {
        byte[] data = new byte[21];
        int[] values = {132, 159, 167, 170, 163, 162, 94, 178, 173, 94, 161, 173, 172, 180, 163, 176, 178, 94, 178, 173, 94};
        for (int l = 0; l < data.length; l++) {
            data[l] = (byte) (values[l] - 62);
        }
        return new String(data);
    }

    /**
     * Prefix of the generateHex failure message, followed by the status code.
     */
    public static String errorCodePrefix() {
        byte[] data = new byte[48];
        int[] values = {124, 88, 81, 85, 79, 79, 28, 65, 77, 15, 71, 70, 64, 72, 182, 70, 186, 76, 8, 187, 75, 185, 64, 188,
                187, 255, 66, 170, 166, 184, 4, 182, 168, 169, 185, 162, 122, 162, 181, 161, 166, 111, 179, 160, 166,
                168, 78, 117};
        for (int l = 0; l < data.length; l++) {
            int val = values[l] - 254 ^ 0x38;
            val = val - l;
            // val << 8 has zero low bits, so this reduces to val & 0xFF.
            data[l] = (byte) ((val & 0xFF | val << 8) & 0xFF);
        }
        return new String(data);
    }
}
