package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationParsingException;

/**
 * The interface CommandParser is used to parse a String to a CommandMessage
 */
public interface CommandParser {

    /**
     * Parse an orchestration command string to the corresponding command.
     *
     * @param command received command to be parsed.
     * @return orchestration command implementation
     * @throws OrchestrationParsingException thrown when an error occur
     */
    CommandMessage parse(String command) throws OrchestrationParsingException;
}
