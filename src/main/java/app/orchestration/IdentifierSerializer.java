/*
 * Writes the session and request identifiers of a shared SignedRequestBase into a TagValueSink,
 * each under its own one-byte tag. An identifier that is null or empty is skipped. The session
 * field must be set before serialize is called.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.FieldType;

/**
 * Adapter that encodes common Orchestration command identifiers (session and request ids)
 */
public abstract class IdentifierSerializer
{
    public SignedRequestBase session;

    public void serialize(TagValueSink builder)
    {
        // The session identifier is reported first, so an insertion-ordered sink emits it ahead of
        // the request identifier.
        writeSessionIdentifier(builder);
        writeRequestIdentifier(builder);
    }

    public final void writeRequestIdentifier(TagValueSink builder)
    {
        // Orchestration command request identifier
        String requestId = session.getRequestIdentifier();

        if (!ByteCodec.isNullOrEmpty(requestId))
        {
            builder.report((byte) 73,
                    OctlvEncoder.encodeString(requestId, FieldType.REQUEST_IDENTIFIER));
        }
    }

    public final void writeSessionIdentifier(TagValueSink builder)
    {
        // Orchestration session identifier
        String sessionId = session.getSignedData();

        if (!ByteCodec.isNullOrEmpty(sessionId))
        {
            builder.report((byte) 20,
                    OctlvEncoder.encodeString(sessionId, FieldType.SESSION_IDENTIFIER));
        }
    }
}
