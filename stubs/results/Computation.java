// Stand-in for the vendor's DIGIPASS engine: one OTP computation, the next dynamic key, the slot it
// used, the password and the signature.
package results;

public class Computation {

    private final byte[] newKeyD;
    private final int counter;
    private final String password;
    private final String signature;

    public Computation(byte[] newKeyD, int counter, String password, String signature) {
        this.newKeyD = newKeyD;
        this.counter = counter;
        this.password = password;
        this.signature = signature;
    }

    public byte[] getNewKeyD() {
        return newKeyD;
    }

    public int getCounter() {
        return counter;
    }

    public String getPassword() {
        return password;
    }

    public String getSignature() {
        return signature;
    }
}
