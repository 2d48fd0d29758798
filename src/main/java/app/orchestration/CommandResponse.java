/*
 * Base class for command responses. It holds the flags, device id, command type, request id,
 * status and key that CommandMessage exposes, with a setter for each. A new instance starts with
 * flags 0, a fixed deviceId, a requestId equal to the creation time in whole seconds since the
 * epoch, a status of -1 and a null key.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public abstract class CommandResponse implements CommandMessage {

    public byte flags;
    /**
     * This field has a setter but no getter in this class.
     */
    public String deviceId = "505010881";
    public OrchestrationCommandType commandType;
    /**
     * Evaluated once per instance at construction. The division truncates milliseconds, so 1500 ms
     * since the epoch gives 1.
     */
    public Long requestId = System.currentTimeMillis() / 1000L;
    public int status = -1;
    public String key = null;



    @Override
    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public OrchestrationCommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(OrchestrationCommandType commandType) {
        this.commandType = commandType;
    }

    @Override
    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
