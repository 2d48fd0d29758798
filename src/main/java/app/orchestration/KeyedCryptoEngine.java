/*
 * Encrypts, decrypts and signs text using three hex strings from a ProtectionInfoSource: an
 * encryption key, an initial vector and a signature key. The constructor rejects the source unless
 * all three are present, hex and of a fixed length. encode runs CryptoUtils.runCipher forward from
 * text to hex ciphertext, and normalize runs it backward. decode returns the hex HMAC of a message
 * under the signature key, and matches recomputes that HMAC and compares it with a given
 * signature.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;

import java.security.MessageDigest;

public class KeyedCryptoEngine implements Codec, TextTransformer {

    public final ProtectionInfoSource keys;

    public KeyedCryptoEngine(ProtectionInfoSource keys) {
        // Checks run key by key, and for each value the null-or-empty check comes first, then hex,
        // then length, so the exception names the first rule broken.
        if (keys == null) {
            throw new IllegalArgumentException(nullKeysMessage());
        }
        requireNotNull(keys.getEncryptionKey(), FieldType.ENCRYPTION_KEY);
        requireValid(keys.getEncryptionKey(), FieldType.ENCRYPTION_KEY);
        // Worked sizes: 64 hex characters decode to 32 bytes for the encryption and signature
        // keys, and 32 characters decode to 16 bytes for the initial vector.
        requireLength(keys.getEncryptionKey(), 64, encryptionKeyLengthMessage());
        requireNotNull(keys.getInitialVector(), FieldType.INITIAL_VECTOR);
        requireValid(keys.getInitialVector(), FieldType.INITIAL_VECTOR);
        requireLength(keys.getInitialVector(), 32, initialVectorLengthMessage());
        requireNotNull(keys.getSignatureKey(), FieldType.SIGNATURE_KEY);
        requireValid(keys.getSignatureKey(), FieldType.SIGNATURE_KEY);
        requireLength(keys.getSignatureKey(), 64, signatureKeyLengthMessage());
        this.keys = keys;
    }

    public final void requireNotNull(String value, FieldType fieldName) {
        FieldValidators.requireNonNullAndNotEmpty(value, fieldName);
    }

    public final void requireValid(String value, FieldType fieldName) {
        // A false result from isHexChecked becomes an IllegalArgumentException whose message is
        // the field type's name.
        if (!ByteCodec.isHexChecked(value, fieldName))
            throw new IllegalArgumentException(fieldName.toString());
    }

    public final void requireLength(String value, int expectedLength, String message) {
        // Compares String length, so for hex values it counts characters, two per byte.
        if (value.length() != expectedLength) {
            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public String encode(String plainText) {
        requireNotNull(plainText, FieldType.DATA_TO_ENCRYPT);
        // Keys are re-read from the source and decoded on every call; nothing is cached from
        // construction.
        byte[] encryptionKey = ByteCodec.checkedHexToBytes(keys.getEncryptionKey(), FieldType.ENCRYPTION_KEY);
        byte[] iv = ByteCodec.checkedHexToBytes(keys.getInitialVector(), FieldType.INITIAL_VECTOR);
        // The text is turned into bytes with the charset name from textEncoding, and normalize
        // uses the same name to turn decrypted bytes back into text.
        byte[] data = ByteCodec.stringToBytes(plainText, textEncoding(), FieldType.DATA_TO_ENCRYPT);
        byte[] ciphertext = CryptoUtils.runCipher(
                true,
                encryptionKey,
                iv,
                data
        );
        // The ciphertext is returned as hex, the form normalize expects back.
        return ByteCodec.bytesToHex(ciphertext);
    }

    @Override
    public String normalize(String encryptedText) {
        requireNotNull(encryptedText, FieldType.DATA_TO_DECRYPT);
        // Unlike encode's input, the ciphertext must be hex, and this is checked before any key is
        // decoded.
        requireValid(encryptedText, FieldType.DATA_TO_DECRYPT);

        byte[] decryptionKey = ByteCodec.checkedHexToBytes(keys.getEncryptionKey(), FieldType.ENCRYPTION_KEY);
        byte[] iv = ByteCodec.checkedHexToBytes(keys.getInitialVector(), FieldType.INITIAL_VECTOR);
        byte[] ciphertext = ByteCodec.checkedHexToBytes(encryptedText, FieldType.ENCRYPTED_DATA);

        byte[] plaintext = CryptoUtils.runCipher(false, decryptionKey, iv, ciphertext);
        return ByteCodec.bytesToString(plaintext, textEncoding(), FieldType.DATA_TO_DECRYPT);
    }

    @Override
    public boolean matches(String signature, String message) {
        requireNotNull(signature, FieldType.SIGNATURE_TO_CHECK);
        requireNotNull(message, FieldType.DATA_TO_SIGN);
        requireValid(signature, FieldType.SIGNATURE_TO_CHECK);
        // A signature that is not exactly 64 hex characters is rejected with an exception rather
        // than a false result.
        requireLength(signature, 64, signatureLengthMessage());
        byte[] key = ByteCodec.checkedHexToBytes(keys.getSignatureKey(), FieldType.SIGNATURE_KEY);
        // The HMAC is recomputed exactly as decode does, so matches(decode(m), m) holds whenever
        // decode returns 64 hex characters.
        byte[] computedHash = CryptoUtils.hmacSign(key, ByteCodec.stringToBytes(message, textEncoding(), FieldType.DATA_TO_SIGN));
        // Compared in constant time, the hex of either case decoded first.
        return MessageDigest.isEqual(computedHash, ByteCodec.checkedHexToBytes(signature, FieldType.SIGNATURE_TO_CHECK));
    }

    @Override
    public String decode(String message) {
        // Only the message is checked before signing; the result is the HMAC of its bytes as hex.
        requireNotNull(message, FieldType.DATA_TO_SIGN);

        byte[] key = ByteCodec.checkedHexToBytes(keys.getSignatureKey(), FieldType.SIGNATURE_KEY);
        byte[] signature = CryptoUtils.hmacSign(key, ByteCodec.stringToBytes(message, textEncoding(), FieldType.DATA_TO_SIGN));
        return ByteCodec.bytesToHex(signature);
    }

    /**
     * Each message helper rebuilds its text from an int table at every call, with its own per-byte
     * arithmetic.
     */
    public static String encryptionKeyLengthMessage() {
        byte[] b = new byte[41];
        int[] m = new int[] { 157, 166, 163, 146, 153, 144, 140, 169, 167, 166, 224, 171, 157, 153, 224, 165, 141, 147, 140, 224, 162, 157, 224, 206, 204, 224, 163, 168, 161, 146, 161, 163, 140, 157, 146, 147, 224, 164, 167, 166, 159 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) ((m[i] - 12 ^ 0xf4) - i + i); }
        return new String(b);
    }

    public static String initialVectorLengthMessage() {
        byte[] b = new byte[41];
        int[] m = new int[] { 157, 162, 157, 168, 157, 149, 160, 84, 170, 153, 151, 168, 163, 166, 84, 161, 169, 167, 168, 84, 150, 153, 84, 103, 102, 84, 151, 156, 149, 166, 149, 151, 168, 153, 166, 167, 84, 160, 163, 162, 155 };
        for (int i = 0; i < b.length; i++) { int v = m[i]; b[i] = (byte) (((v & 0xff | v << 8) & 0xff) + 204); }
        return new String(b);
    }

    public static String nullKeysMessage() {
        byte[] b = new byte[36];
        int[] m = new int[] { 121, 111, 105, 127, 120, 111, 90, 107, 105, 97, 107, 109, 99, 100, 109, 90, 107, 120, 107, 103, 121, 42, 105, 107, 100, 100, 101, 126, 42, 104, 111, 42, 100, 127, 102, 102 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (m[i] ^ 10); }
        return new String(b);
    }

    public static String signatureKeyLengthMessage() {
        byte[] b = new byte[40];
        int[] m = new int[] { 115, 105, 103, 110, 97, 116, 117, 114, 101, 32, 107, 101, 121, 32, 109, 117, 115, 116, 32, 98, 101, 32, 54, 52, 32, 99, 104, 97, 114, 97, 99, 116, 101, 114, 115, 32, 108, 111, 110, 103 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) ((m[i] - i) + i); }
        return new String(b);
    }

    public static String signatureLengthMessage() {
        byte[] b = new byte[36];
        int[] m = new int[] { 220, 242, 236, 245, 234, 251, 246, 249, 222, 167, 246, 238, 236, 235, 157, 217, 206, 135, 191, 183, 129, 204, 197, 202, 235, 186, 184, 231, 182, 233, 232, 123, 181, 184, 183, 236 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) ((m[i] + i + 110 ^ i) + 9); }
        return new String(b);
    }

    /**
     * Returns the charset name shared by encode, normalize, matches and decode for converting
     * between text and bytes.
     */
    public static String textEncoding() {
        byte[] b = new byte[5];
        int[] m = new int[] { 244, 243, 229, 204, 215 };
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (m[i] - 159); }
        return new String(b);
    }

}
