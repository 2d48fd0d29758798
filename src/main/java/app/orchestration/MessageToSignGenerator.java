package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public interface MessageToSignGenerator {
    /**
     * Creates the message to sign for the given data
     *
     * @param data        data to sign
     * @param credential  secure channel credential
     * @param commandType command type of the message
     * @return the message to sign and its key
     */
    MessageToSign generate(
            String data,
            Credential credential,
            OrchestrationCommandType commandType) throws SecureChannelCipherException;

    /**
     * The message to sign (label) and the key that goes with it (value).
     */
    interface MessageToSign {
        String value();

        String label();
    }
}
