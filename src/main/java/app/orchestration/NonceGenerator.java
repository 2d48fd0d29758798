package app.orchestration;

import orchestration.crypto.DigestUtils;

/**
 * Generates a request identifier as lowercase hex of 5 bytes.
 */
public class NonceGenerator implements Identifiable
{
    @Override
    public String getIdentifier()
    {
        // Lowercased so the identifier's case does not depend on ByteCodec.bytesToHex.
        return ByteCodec.bytesToHex(DigestUtils.generate(5).toByteArray()).toLowerCase();
    }
}
