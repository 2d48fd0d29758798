/*
 * Fills a header object's session and request identifiers from a converter. Subclasses must assign
 * header first, and readHeaders reads the session identifier before the request identifier.
 */
package app.commands;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;

import app.orchestration.ByteToStringConverter;
import app.orchestration.SignedRequestBase;

public abstract class CommandBase {
    public SignedRequestBase header;

    public final void readRequestIdentifier(ByteToStringConverter converter) {
        String command = converter.convert((byte) 73, FieldType.REQUEST_IDENTIFIER);
        header.setRequestIdentifier(command);
    }

    public void readHeaders(ByteToStringConverter converter) {
        readSessionIdentifier(converter);
        readRequestIdentifier(converter);
    }

    public final void readSessionIdentifier(ByteToStringConverter converter) {
        // The session identifier is stored through setSignedData rather than through an identifier
        // setter.
        String command = converter.convert((byte) 20, FieldType.SESSION_IDENTIFIER);
        header.setSignedData(command);
    }
}
