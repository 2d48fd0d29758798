/*
 * Returns a new GeneralOrchestrationCommandParser, typed as a CommandParser, that parses with the
 * given secure channel decipherer.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.parsers.GeneralOrchestrationCommandParser;

public class OrchestrationParserFactory {

    public static CommandParser create(SecureChannelDecipherer secureChannelCipher) {
        return new GeneralOrchestrationCommandParser(secureChannelCipher);
    }
}
