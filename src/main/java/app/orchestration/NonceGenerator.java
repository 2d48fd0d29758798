package app.orchestration;

import app.orchestration.codec.CodecUtil;

/**
 * Generates a request identifier as lowercase hex of 5 bytes.
 */
public class NonceGenerator implements Identifiable
{
    @Override
    public String getIdentifier()
    {
        // Lowercased so the identifier's case does not depend on ByteCodec.bytesToHex.
        return ByteCodec.bytesToHex(CodecUtil.generateBytes(5).getBytes()).toLowerCase();
    }
}
