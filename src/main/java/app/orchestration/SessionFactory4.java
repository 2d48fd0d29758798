package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public interface SessionFactory4 {
    /**
     * Creates a new session
     *
     * @param identifier    session identifier
     * @param credential    session credential
     * @param commandHeader command type of the session
     * @return a new session
     */
    SessionHandle newSession(
            String identifier,
            Credential credential,
            OrchestrationCommandType commandHeader) throws SecureChannelCipherException;

    /**
     * The message to sign (label) and the key that goes with it (value).
     */
    interface SessionHandle {
        String value();

        String label();
    }
}
