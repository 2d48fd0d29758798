// Stand-in for the vendor's DIGIPASS engine: an input it read or a session it began (valid, the
// message when not valid, and the output text).
package model;

public class Token {

    public final boolean valid;
    public final String message;
    public final String output;

    public Token(boolean valid, String message, String output) {
        this.valid = valid;
        this.message = message;
        this.output = output;
    }
}
