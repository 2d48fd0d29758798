// Stand-in for the vendor's DIGIPASS activation engine: a parsed server message, its key material.
package headers;

public class MessageHeader {

    private final byte[] body;

    public MessageHeader(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body.clone();
    }
}
