// Stand-in for the vendor's DIGIPASS engine: a parsed input, its bytes and its token.
package results;

import model.Token;

public class ParsedInput {

    private final byte[] payload;
    private final Token token;

    public ParsedInput(byte[] payload, Token token) {
        this.payload = payload;
        this.token = token;
    }

    public byte[] getPayload() {
        return payload;
    }

    public Token getToken() {
        return token;
    }
}
