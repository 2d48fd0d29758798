// Stand-in for the vendor's DIGIPASS engine: a sealed secure channel message, its type and its token.
package results;

import model.Token;

public class GeneratedSession {

    private final int label;
    private final Token token;

    public GeneratedSession(int label, Token token) {
        this.label = label;
        this.token = token;
    }

    public int getLabel() {
        return label;
    }

    public Token getToken() {
        return token;
    }
}
