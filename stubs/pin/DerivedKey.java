// Stand-in for the vendor's DIGIPASS activation engine: a check value and a digest of a key pair.
package pin;

public class DerivedKey {

    private final byte checksum;
    private final String keyDigest;

    public DerivedKey(byte checksum, String keyDigest) {
        this.checksum = checksum;
        this.keyDigest = keyDigest;
    }

    public byte getChecksum() {
        return checksum;
    }

    public String getKeyDigest() {
        return keyDigest;
    }
}
