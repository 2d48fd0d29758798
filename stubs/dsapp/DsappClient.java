// Stand-in for the vendor's DSAPP client (password-authenticated key agreement of the activation), which
// no registry serves. The session key is an HMAC-SHA256 of everything both sides know, keyed with the
// activation password; the server's signed payload is checked with it. Codes: -5706 missing input,
// -4528 password too short, -5707 a value that does not match the session key.
package dsapp;

import com.cyvevex.dsapp.client.exceptions.DSAPPException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sessions.DeviceChallenge;
import sessions.SessionResult;

public final class DsappClient {

    public static void validate(String password) throws DSAPPException {
        require(password);
        if (password.length() < 4) {
            throw new DSAPPException(-4528, "password too short");
        }
    }

    /** A new device id and challenge for one activation. */
    public static DeviceChallenge currentProfile() throws DSAPPException {
        return new DeviceChallenge(random(16), random(32));
    }

    public static SessionResult createSession(String deviceId, String challenge, String serviceBlob,
                                              String activationCode, String password, String signedToken)
            throws DSAPPException {
        byte[] key = hmac(bytes(require(password)), String.join("|", require(deviceId), require(challenge),
                require(serviceBlob), require(activationCode), require(signedToken)));
        return new SessionResult(hex(key), transactionId(key));
    }

    /** Checks that the transaction id is the one of the session key. */
    public static void registerDevice(String deviceId, String transactionId, String timestamp, String encryptedKey)
            throws DSAPPException {
        require(deviceId);
        require(timestamp);
        if (!require(transactionId).equals(transactionId(unhex(require(encryptedKey))))) {
            throw new DSAPPException(-5707, "transaction does not match the session");
        }
    }

    /** The server's payload, once its signature (HMAC of device and data under the session key) checks. */
    public static byte[] signData(String encryptedKey, String signature, String device, String data)
            throws DSAPPException {
        byte[] expected = hmac(unhex(require(encryptedKey)), require(device) + "|" + require(data));
        if (!MessageDigest.isEqual(bytes(hex(expected)), bytes(require(signature).toUpperCase()))) {
            throw new DSAPPException(-5707, "payload signature does not match the session");
        }
        return bytes(data);
    }

    static String transactionId(byte[] key) throws DSAPPException {
        return hex(hmac(key, "transaction")).substring(0, 20);
    }

    static String require(String value) throws DSAPPException {
        if (value == null || value.isEmpty()) {
            throw new DSAPPException(-5706, "missing input");
        }
        return value;
    }

    static byte[] hmac(byte[] key, String data) throws DSAPPException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(bytes(data));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new DSAPPException(-5707, e.getMessage());
        }
    }

    static String random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    static byte[] unhex(String hex) throws DSAPPException {
        try {
            byte[] out = new byte[hex.length() / 2];
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return out;
        } catch (NumberFormatException e) {
            throw new DSAPPException(-5707, "not hex");
        }
    }
}
