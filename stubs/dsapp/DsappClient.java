// Stand-in for the vendor's DSAPP client (password-authenticated key agreement of the activation), which
// no registry serves. Each activation makes an ephemeral Diffie-Hellman pair in the group of GROUP and
// GENERATOR (the device id is the public value, the challenge the private one); the session key is an
// HMAC-SHA256, keyed with the activation password, of the public values, the shared secret and the server's
// values, and the server's signed payload is checked with it. Codes: -5706 missing input, -4528 password
// too short, -5707 a value that does not match the session key.
package dsapp;

import com.cyvevex.dsapp.client.exceptions.DSAPPException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sessions.DeviceChallenge;
import sessions.SessionResult;

public final class DsappClient {

    /** The key agreement's group: the Mersenne prime 2^521 - 1, and its generator. */
    public static final BigInteger GROUP = BigInteger.TWO.pow(521).subtract(BigInteger.ONE);
    public static final BigInteger GENERATOR = BigInteger.valueOf(3);

    public static void validate(String password) throws DSAPPException {
        require(password);
        if (password.length() < 4) {
            throw new DSAPPException(-4528, "password too short");
        }
    }

    /** A new ephemeral pair for one activation: the public value as device id, the private one as challenge. */
    public static DeviceChallenge currentProfile() throws DSAPPException {
        BigInteger secret = new BigInteger(1, unhex(random(64)));
        return new DeviceChallenge(String.format("%0132X", GENERATOR.modPow(secret, GROUP)), secret.toString(16));
    }

    /** The session with the server whose public value is serviceBlob. */
    public static SessionResult createSession(String deviceId, String challenge, String serviceBlob,
                                              String activationCode, String password, String signedToken)
            throws DSAPPException {
        BigInteger shared;
        try {
            shared = new BigInteger(require(serviceBlob), 16).modPow(new BigInteger(require(challenge), 16), GROUP);
        } catch (NumberFormatException e) {
            throw new DSAPPException(-5707, "not hex");
        }
        byte[] key = hmac(bytes(require(password)), String.join("|", require(deviceId), shared.toString(16),
                serviceBlob, require(activationCode), require(signedToken)));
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
    public static byte[] verifyPayload(String encryptedKey, String signature, String device, String data)
            throws DSAPPException {
        byte[] expected = hmac(unhex(require(encryptedKey)), require(device) + "|" + require(data));
        if (!MessageDigest.isEqual(bytes(hex(expected)), bytes(require(signature).toUpperCase()))) {
            throw new DSAPPException(-5707, "payload signature does not match the session");
        }
        return bytes(data);
    }

    static String transactionId(byte[] key) throws DSAPPException {
        return hex(hmac(key, "transaction"));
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
