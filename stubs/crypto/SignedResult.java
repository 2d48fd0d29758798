// Stand-in for the vendor's DIGIPASS activation engine: the keys taken from a server message (the fixed
// key, the dynamic key data) and the confirmation token, or an error status.
package crypto;

public class SignedResult {

    private final int status;
    private final byte[] key;
    private final byte[] data;
    private final String token;

    public SignedResult(int status, byte[] key, byte[] data, String token) {
        this.status = status;
        this.key = key;
        this.data = data;
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }

    public String getToken() {
        return token;
    }
}
