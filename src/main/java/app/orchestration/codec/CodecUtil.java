package app.orchestration.codec;

import java.security.SecureRandom;

/**
 * Random bytes for the key material built through ByteCodec.generateHex.
 */
public final class CodecUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static CodecResult generateBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return new CodecResult(0, bytes);
    }
}
