// Stand-in for the vendor's DIGIPASS activation engine, which no registry serves: it takes the instance
// keys out of the server's activation messages, bound to the device fingerprint and, for the password
// instance, to the password (HMAC-SHA256 of the message's key material). Password statuses: -4025 empty,
// -4026 shorter than 4, -4027 not printable ASCII, -4028 one repeated character; -4002 no message.
package pin;

import crypto.CryptoResult;
import crypto.SignedResult;
import headers.MessageHeader;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PinValidator {

    /** The fixed key and key data of a provisioning message, and the token that confirms them. */
    public static SignedResult sign(MessageHeader header, CharSequence pin, String fingerprint, byte flags, long time) {
        if (header == null || fingerprint == null) {
            return new SignedResult(-4002, null, null, null);
        }
        byte[] key = hmac(header.getBody(), "key|" + fingerprint + "|" + (pin == null ? "" : pin));
        byte[] data = hmac(header.getBody(), "data|" + fingerprint);
        String token = hex(hmac(key, "confirm|" + flags + "|" + time));
        return new SignedResult(0, key, data, token);
    }

    /** The key a message unwraps for this key pair, the device and the password (null: no password). */
    public static CryptoResult encryptWith(byte[] keyC, byte[] keyD, MessageHeader header, CharSequence password,
                                           String deviceId) {
        if (header == null || keyC == null || keyD == null) {
            return new CryptoResult(-4002);
        }
        int status = password == null ? 0 : passwordStatus(password.toString());
        if (status != 0) {
            return new CryptoResult(status);
        }
        String seed = hex(keyC) + "|" + hex(header.getBody()) + "|" + deviceId + "|" + (password == null ? "" : password);
        return new CryptoResult(0, hmac(keyD, seed));
    }

    public static DerivedKey derive(byte[] keyC, byte[] keyD) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(keyC);
            byte[] digest = sha.digest(keyD);
            return new DerivedKey((byte) ((digest[0] & 0xFF) % 100), hex(digest).substring(0, 16));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static int passwordStatus(String password) {
        if (password.isEmpty()) {
            return -4025;
        }
        if (password.length() < 4) {
            return -4026;
        }
        if (!password.matches("[\\x20-\\x7E]+")) {
            return -4027;
        }
        if (password.chars().distinct().count() == 1) {
            return -4028;
        }
        return 0;
    }

    static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
