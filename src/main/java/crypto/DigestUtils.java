package crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest, HMAC and block cipher calls by algorithm code, as the protocol code calls them: algorithm 3
 * is SHA-256 for digests and HMAC and AES for ciphers (32-byte keys, 64-hex signatures), mode 4 is
 * CTR. Status 0 is success; an unknown code or a failing call gives status 1 and no data.
 */
public final class DigestUtils {

    public static CryptoResult digest(byte algorithm, byte[] data) {
        try {
            return new CryptoResult(0, MessageDigest.getInstance(digestName(algorithm)).digest(data));
        } catch (GeneralSecurityException | RuntimeException e) {
            return new CryptoResult(1);
        }
    }

    public static CryptoResult hmac(byte algorithm, byte[] key, byte[] data) {
        try {
            String name = "Hmac" + digestName(algorithm).replace("-", "");
            Mac mac = Mac.getInstance(name);
            mac.init(new SecretKeySpec(key, name));
            return new CryptoResult(0, mac.doFinal(data));
        } catch (GeneralSecurityException | RuntimeException e) {
            return new CryptoResult(1);
        }
    }

    public static CryptoResult encrypt(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, algorithm, mode, key, iv, data);
    }

    public static CryptoResult decrypt(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        return run(Cipher.DECRYPT_MODE, algorithm, mode, key, iv, data);
    }

    private static CryptoResult run(int direction, byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data) {
        try {
            if (algorithm != 3 || mode != 4) {
                throw new GeneralSecurityException("algorithm " + algorithm + ", mode " + mode);
            }
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(direction, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new CryptoResult(0, cipher.doFinal(data));
        } catch (GeneralSecurityException | RuntimeException e) {
            return new CryptoResult(1);
        }
    }

    private static String digestName(byte algorithm) throws GeneralSecurityException {
        if (algorithm != 3) {
            throw new GeneralSecurityException("algorithm " + algorithm);
        }
        return "SHA-256";
    }
}
