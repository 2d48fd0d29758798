package crypto;

/**
 * Outcome of a crypto call: a status code (0 on success) and the output bytes (null on failure).
 */
public class CryptoResult {

    private final int status;

    private final byte[] data;

    public CryptoResult(int status) {
        this(status, null);
    }

    public CryptoResult(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }
}
