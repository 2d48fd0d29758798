package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

/**
 * Writes an orchestration command as its OCTLV hex string. Each serializer returns null for a
 * command type it does not write.
 */
public interface RequestSerializer {
    String serialize(CommandMessage message) throws OrchestrationGenerationException;
}
