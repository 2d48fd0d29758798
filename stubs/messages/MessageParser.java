// Stand-in for the vendor's DIGIPASS activation engine: reads a server activation message, hex text of
// its key material. Status -4001 when there is none or it is not hex.
package messages;

import crypto.ParsedMessage;
import headers.MessageHeader;

public class MessageParser {

    public ParsedMessage parse(String message) {
        if (message == null || message.isEmpty() || message.length() % 2 != 0) {
            return new ParsedMessage(-4001, null);
        }
        byte[] body = new byte[message.length() / 2];
        for (int i = 0; i < body.length; i++) {
            int high = Character.digit(message.charAt(2 * i), 16);
            int low = Character.digit(message.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new ParsedMessage(-4001, null);
            }
            body[i] = (byte) (high << 4 | low);
        }
        return new ParsedMessage(0, new MessageHeader(body));
    }
}
