/*
 * Hashes strings to hexadecimal text and checks a plain value against an expected hash.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;
import crypto.CryptoResult;
import crypto.DigestUtils;

public class ValueHasher {

    /**
     * Each value is XORed with 0xd1.
     */
    public static String decodeFailureMessage() {
        byte[] bytes = new byte[29];
        int[] values = {
        	151, 176, 184, 189, 180, 181, 241, 165, 
        	190, 241, 161, 180, 163, 183, 190, 163, 
        	188, 241, 130, 153, 144, 227, 228, 231, 
        	241, 185, 176, 162, 185
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (values[i] ^ 0xd1);
        }
        return new String(bytes);
    }

    /**
     * Converts the text to bytes with the charset named by decodeHashParameter and digests them
     * with algorithm selector 3 of DigestUtils. The digest comes back as hex text. Any non-zero
     * status becomes a RuntimeException instead of a returned value.
     */
    public static String hash(String valueToHash) {
        FieldType type = FieldType.DATA_TO_HASH;
        FieldValidators.requireNonNull(valueToHash, type);
        CryptoResult result =
                DigestUtils.digest((byte) 3,
                        ByteCodec.stringToBytes(valueToHash,
                                decodeHashParameter(), type));
        if (result.getStatus() != 0) {
            throw new RuntimeException(decodeFailureMessage());
        }
        return ByteCodec.bytesToHex(result.getData());
    }

    /**
     * The first argument is hashed here, so it must be the plain value. The comparison ignores
     * case, so upper- and lower-case hex both match. The expected hash is null-checked before any
     * hashing.
     */
    public static boolean verifyHash(String hash, String hashToCompare) {
        FieldValidators.requireNonNull(hashToCompare, FieldType.HASH_TO_VALIDATE);
        return hash(hash).compareToIgnoreCase(hashToCompare) == 0;
    }

    /**
     * The values are byte codes copied unchanged; the resulting string is used as the charset
     * name.
     */
    public static String decodeHashParameter() {
        byte[] bytes = new byte[5];
        int[] encoded = {
        	85, 84, 70, 45, 56
        };
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) encoded[i];
        }
        return new String(bytes);
    }
}
