// Stand-in for the vendor's DIGIPASS activation engine, which no registry serves: it takes the instance
// keys out of the server's activation messages, bound to the device (the provisioning message's keys to a
// device code made from the device fingerprint, which the server learns) and, for the password instance,
// wrapped with the password (HMAC-SHA256 of the message's key material); the key id is the instances' serial. Password
// statuses: -4025 empty, -4026 shorter than 4, -4027 not printable ASCII, -4028 one repeated character;
// -4002 no message.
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

    /** The fixed key and key data of a provisioning message, and the device code they are bound to (26 hex). */
    public static SignedResult sign(MessageHeader header, CharSequence pin, String fingerprint, byte flags, long time) {
        if (header == null || fingerprint == null) {
            return new SignedResult(-4002, null, null, null);
        }
        String code = hex(hmac(header.getBody(), "device|" + fingerprint + "|" + flags + "|" + time)).substring(0, 26);
        byte[] key = hmac(header.getBody(), "key|" + code + "|" + (pin == null ? "" : pin));
        byte[] data = hmac(header.getBody(), "data|" + code);
        return new SignedResult(0, key, data, code);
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
        // keyD is bound to the device already (the provisioning's key data, see sign); a password wraps the
        // key as the DIGIPASS engine opens it (core.Engine.pinMask)
        byte[] key = hmac(keyD, hex(keyC) + "|" + hex(header.getBody()));
        return new CryptoResult(0, password == null ? key : core.Engine.xor(key, core.Engine.pinMask(keyC, password)));
    }

    public static DerivedKey derive(byte[] keyC, byte[] keyD) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(keyC);
            byte[] digest = sha.digest(keyD);
            return new DerivedKey((byte) ((digest[0] & 0xFF) % 100), new core.Engine().fingerprint(keyC, keyD));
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
