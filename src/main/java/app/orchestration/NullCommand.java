/*
 * Implements CommandMessage with no data. Key, name, command type and request id are always null,
 * and status and flags are always 0, so callers must handle those nulls.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public class NullCommand implements CommandMessage
{
    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public OrchestrationCommandType getCommandType() {
        return null;
    }

    @Override
    public Long getRequestId() {
        return null;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public byte getFlags() {
        return 0;
    }
}
