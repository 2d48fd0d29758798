// Stand-in for the vendor's DIGIPASS activation engine: a parsed server message, status 0 and its header,
// or an error status.
package crypto;

import headers.MessageHeader;

public class ParsedMessage {

    private final int status;
    private final MessageHeader header;

    public ParsedMessage(int status, MessageHeader header) {
        this.status = status;
        this.header = header;
    }

    public int getStatus() {
        return status;
    }

    public MessageHeader getHeader() {
        return header;
    }
}
