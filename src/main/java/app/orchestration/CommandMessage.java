package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Orchestration command interface
 */
public interface CommandMessage {
    /**
     * get status
     *
     * @return status
     */
    int getStatus();

    /**
     * get key from orchestration command
     *
     * @return key value
     */
    String getKey();

    /**
     * get name of the command value
     *
     * @return name
     */
    String getName();

    /**
     * get command type
     *
     * @return command type
     */
    OrchestrationCommandType getCommandType();

    /**
     * get flags value
     *
     * @return flags value
     */
    byte getFlags();

    /**
     * get the request id
     *
     * @return request id
     **/
    Long getRequestId();
}
