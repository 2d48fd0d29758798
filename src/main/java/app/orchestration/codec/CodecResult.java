package app.orchestration.codec;

/**
 * A status (0 on success) with the bytes produced.
 */
public class CodecResult {

    private final int status;
    private final byte[] bytes;

    public CodecResult(int status, byte[] bytes) {
        this.status = status;
        this.bytes = bytes;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
