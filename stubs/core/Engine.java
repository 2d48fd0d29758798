// Stand-in for the vendor's DIGIPASS engine (serial, OTP, response, signature and secure channel of one
// instance), which no registry serves. Everything is computed with HMAC-SHA256 from the keys and input
// it is given, so the same keys and input give the same answers. keyC is the instance's fixed key (its
// serial, check value and secure channel come from it); keyD is the dynamic key that each OTP moves on.
package core;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import model.Token;
import results.Computation;
import results.GeneratedSession;
import results.ParsedInput;
import results.SessionResult;

public class Engine {

    /** The serial number: three letters and seven digits taken from keyC. */
    public String fingerprint(byte[] keyC, byte[] keyD) {
        byte[] mac = hmac(keyC, bytes("serial"));
        StringBuilder serial = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            serial.append((char) ('A' + (mac[i] & 0xFF) % 26));
        }
        int number = (ByteBuffer.wrap(mac, 4, 4).getInt() & 0x7FFFFFFF) % 10_000_000;
        return serial.append(String.format("%07d", number)).toString();
    }

    /** A check value of keyC, 0 to 99. */
    public byte checksum(byte[] keyC, byte[] keyD) {
        return (byte) ((hmac(keyC, bytes("checksum"))[0] & 0xFF) % 100);
    }

    /** Reads hex input; the token is invalid when the text is not hex. */
    public ParsedInput parseInput(String hex) {
        try {
            byte[] payload = hexToBytes(hex);
            return new ParsedInput(payload, new Token(true, null, hex));
        } catch (IllegalArgumentException e) {
            return new ParsedInput(new byte[0], new Token(false, e.getMessage(), null));
        }
    }

    /** Opens a secure channel message sealed with this instance's keyC; the label is the message type. */
    public SessionResult decrypt(byte[] keyC, byte[] keyD, Token token, String pin) {
        byte[] message = hexToBytes(token.output);
        if (message.length < 1 + 16 + 16) {
            throw new IllegalArgumentException("secure channel message too short");
        }
        byte[] body = Arrays.copyOf(message, message.length - 16);
        byte[] tag = Arrays.copyOfRange(message, message.length - 16, message.length);
        byte[] channel = hmac(keyC, bytes("channel"));
        if (!MessageDigest.isEqual(tag, Arrays.copyOf(hmac(hmac(channel, bytes("mac")), body), 16))) {
            throw new IllegalArgumentException("secure channel message not authentic");
        }
        byte[] plain = aesCtr(Cipher.DECRYPT_MODE, hmac(channel, bytes("enc")),
                Arrays.copyOfRange(body, 1, 17), Arrays.copyOfRange(body, 17, body.length));
        return new SessionResult(body[0], new String(plain, StandardCharsets.UTF_8));
    }

    /** Seals the input as a secure channel message of the given type: type, IV, AES-CTR data, HMAC tag. */
    public GeneratedSession beginSession(byte[] keyC, byte[] keyD, String input, byte type, String pin) {
        byte[] channel = hmac(keyC, bytes("channel"));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] data = aesCtr(Cipher.ENCRYPT_MODE, hmac(channel, bytes("enc")), iv, bytes(input));
        ByteBuffer body = ByteBuffer.allocate(1 + 16 + data.length);
        body.put(type).put(iv).put(data);
        byte[] tag = Arrays.copyOf(hmac(hmac(channel, bytes("mac")), body.array()), 16);
        String output = bytesToHex(body.array()) + bytesToHex(tag);
        return new GeneratedSession(type, new Token(true, null, output));
    }

    /**
     * An OTP and a signature (eight digits each) for the challenge, from the slot, the time and the instance
     * key: keyD, opened with the user's PIN when one is given (a PIN instance keeps its key wrapped with the
     * PIN, see pinMask, so a wrong PIN gives other digits). keyD then moves on by a step drawn from keyC and the
     * challenge, which needs no PIN, so a server holding the opened key follows it. The device is bound through
     * the keys (the activation binds them to the device), not through devicePin.
     */
    public Computation computeOtp(byte[] keyC, byte[] keyD, Token token, CharSequence userPin, long time,
                                  int slot, String devicePin) {
        byte[] key = userPin == null ? keyD : xor(keyD, pinMask(keyC, userPin));
        byte[] input = concat(ByteBuffer.allocate(9).put((byte) slot).putLong(time).array(), hexToBytes(token.output));
        byte[] mac = hmac(key, input);
        byte[] signature = hmac(key, concat(bytes("signature"), input));
        byte[] nextKeyD = xor(keyD, hmac(keyC, concat(bytes("next"), hexToBytes(token.output))));
        return new Computation(nextKeyD, slot, digits(mac), digits(signature));
    }

    /** What a PIN instance's key is wrapped with (XOR) for the user's PIN. */
    public static byte[] pinMask(byte[] keyC, CharSequence pin) {
        return hmac(keyC, bytes("pin|" + pin));
    }

    public static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i % b.length]);
        }
        return out;
    }

    static String digits(byte[] mac) {
        int offset = mac[mac.length - 1] & 0x0F;
        int value = ByteBuffer.wrap(mac, offset, 4).getInt() & 0x7FFFFFFF;
        return String.format("%08d", value % 100_000_000);
    }

    static byte[] hmac(byte[] key, byte[] data) {
        if (key == null || key.length == 0) {
            throw new IllegalStateException("the DIGIPASS instance has no key");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] aesCtr(int direction, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(direction, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("input is not hex");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("input is not hex");
            }
            out[i] = (byte) (high << 4 | low);
        }
        return out;
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
