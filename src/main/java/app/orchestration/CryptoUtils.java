/*
 * Wraps DigestUtils calls that use fixed algorithm selectors and throws an exception when a result
 * status is nonzero. runCipher chooses encryption or decryption with the same selector bytes, key
 * and IV. hmacSign rejects an empty payload and then computes an HMAC. The three message methods
 * build their strings from fixed tables on each call.
 */
package app.orchestration;

import crypto.CryptoResult;
import crypto.DigestUtils;

/**
 * Cryptographic utility wrapper.
 */
public final class CryptoUtils {

    // Key error message
    public static String getKeyError() {
        byte[] message = new byte[]{75,101,121,32,98,121,116,101,32,97,114,114,97,121,32,99,97,110,110,111,116,32,98,101,32,101,109,112,116,121};
        return new String(message);
    }
    
    // Algorithm error message
    public static String getAlgorithmError() {
        int[] encoded = new int[]{105,173,45,7,72,42,136,171,12,37,68,69,32,34,10,99,60,220,223,254,154,17,90,187,28,181,183,21,146,50};
        byte[] decoded = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            int value = encoded[i] & 0xff;
            int mixed = i ^ value;
            decoded[i] = (byte)((mixed << 3 | mixed >> 5) & 0xff);
        }
        return new String(decoded);
    }
    
    // Label for cipher failures
    public static String getLabel() {
        byte[] decoded = new byte[53];
        int[] encoded = new int[]{100, 22, 150, 198, 86, 70, 2, 71, 246, 2, 7, 86, 39, 102, 246, 39, 214, 2, 20, 84, 53, 2, 86, 230, 54, 39, 151, 7, 71, 150, 246, 230, 242, 70, 86, 54, 39, 151, 7, 71, 150, 246, 230, 2, 246, 7, 86, 39, 22, 71, 150, 246, 230};
        for (int i = 0; i < 53; i++) {
            int value = encoded[i];
            int low = value & 0xFF;
            value = low << 4;
            low = low >> 4;
            value = value | low;
            decoded[i] = (byte)(value & 0xFF);
        }
        return new String(decoded);
    }
    
    public static byte[] runCipher(boolean useEncryption, byte[] key, byte[] iv, byte[] data) {
        CryptoResult result;
        if (useEncryption) {
            result = DigestUtils.encrypt((byte) 3, (byte) 4, key, iv, data);
        } else {
            result = DigestUtils.decrypt((byte) 3, (byte) 4, key, iv, data);
        }

        // For either direction, any nonzero status throws a RuntimeException with the cipher
        // failure label; data is returned only on status 0.
        if (result.getStatus() != 0) {
            throw new RuntimeException(getLabel());
        }
        return result.getData();
    }

    public static byte[] hmacSign(byte[] signingKey, byte[] payload) {
        // An empty payload is rejected before DigestUtils is called; a null payload throws
        // NullPointerException at the length check.
        if (payload.length == 0) {
            throw new IllegalArgumentException(getAlgorithmError());
        }
        CryptoResult result = DigestUtils.hmac(
                (byte) 3, signingKey, payload);
        if (result.getStatus() != 0) {
            throw new RuntimeException(getKeyError());
        }

        return result.getData();
    }
}
