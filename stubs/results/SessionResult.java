// Stand-in for the vendor's DIGIPASS engine: an opened secure channel message, its type and its text.
package results;

public class SessionResult {

    private final int label;
    private final String result;

    public SessionResult(int label, String result) {
        this.label = label;
        this.result = result;
    }

    public int getLabel() {
        return label;
    }

    public String getResult() {
        return result;
    }
}
