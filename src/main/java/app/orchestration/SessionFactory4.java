package app.orchestration;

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
            OrchestrationCommandType commandHeader);

    /**
     * Has no members, so callers can only hold and pass a handle on.
     */
    interface SessionHandle {
    }
}
