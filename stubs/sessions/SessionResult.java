// Stand-in for the vendor's DSAPP client: an agreed activation session, its key and transaction id.
package sessions;

public class SessionResult {

    private final String encryptedKey;
    private final String transactionId;

    public SessionResult(String encryptedKey, String transactionId) {
        this.encryptedKey = encryptedKey;
        this.transactionId = transactionId;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
