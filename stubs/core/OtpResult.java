// Stand-in for the vendor's DIGIPASS engine: what an instance generates, a password (OTP or response)
// and a signature. The callers read the password.
package core;

public class OtpResult {

    private final String password;
    private final String signature;

    public OtpResult(String password, String signature) {
        this.password = password;
        this.signature = signature;
    }

    public String getPassword() {
        return password;
    }

    public String getValue() {
        return password;
    }
}
