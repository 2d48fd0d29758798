/*
 * Carries a remote authentication request: session, user, challenge and transaction data, prompt
 * title and description, device name, protocol version, timeout, execution blocks, local and
 * remote protection type and provider, domain and serial number. Fields are public, most have a
 * plain getter and setter, and nothing here validates or links them. ExecutionBlock maps each
 * block to a one-byte value and back through fromValue. The constructor tags the command as
 * REMOTE_AUTHENTICATION_REQUEST and starts the four protection fields at UNKNOWN, so they are
 * non-null until set otherwise.
 */
package com.cyvevex.orchestration.commandserializer.commands.remoteauth;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

import app.orchestration.SignedRequestBase;
import app.orchestration.StringConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteAuthenticationRequestOC extends SignedRequestBase {

    /**
     * Each constant carries a distinct byte value (0, 1 and 2), which fromValue maps back to the
     * constant.
     */
    public enum ExecutionBlock {

        NONE((byte) 0),

        BLOCK_EXECUTION_LOCAL_AUTHENTICATION((byte) 1),

        BLOCK_EXECUTION_REMOTE_AUTHENTICATION((byte) 2);

        /**
         * Filled by the static block below rather than in the constructor, because enum constants
         * are built before this field is initialised and it would still be null inside the
         * constructor.
         */
        public static final Map<Byte, ExecutionBlock> blocksByValue = new HashMap<Byte, ExecutionBlock>();
        static {
            for (ExecutionBlock block : ExecutionBlock.values()) {
                blocksByValue.put(block.value, block);
            }
        }
        private final byte value;

        private ExecutionBlock(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Looks the byte up in blocksByValue. For example, 2 gives
         * BLOCK_EXECUTION_REMOTE_AUTHENTICATION, while 3 or any other value without a constant
         * throws IllegalArgumentException carrying the text from decodeMessage.
         */
        public static ExecutionBlock fromValue(byte value) {
            if (!blocksByValue.containsKey(value)) {
                throw new IllegalArgumentException(decodeMessage());
            }

            return blocksByValue.get(value);
        }

    }


    /**
     * Builds the exception message at run time. Each entry gets twice its index added and 63
     * subtracted, is cut to its low eight bits by the byte cast, and the bytes become a String in
     * the platform default charset.
     */
    public static String decodeMessage() {
        int[] encoded_message = new int[] {148, 171, 166, 167, 166, 172, 161, 81, 116, 165, 144, 140, 156, 153, 140, 144, 141, 61, 125, 133, 134, 120, 126, 49, 133, 110, 119, 126, 108};
        byte[] result = new byte[encoded_message.length];
        for(int i = 0; i < encoded_message.length; i++) {
            result[i] = (byte) ((encoded_message[i] + i - 63) + (i));
        }
        return new String(result);
    }


    public String sessionId;
    public String userId;
    public String challenge;
    public String transactionData;
    public String title;
    public String description;
    public String deviceName;
    /**
     * Boxed bytes, so protocolVersion and timeout stay null until assigned and callers that unbox
     * them must check first.
     */
    public Byte protocolVersion;
    public Byte timeout;
    /**
     * Null until setExecutionBlocks is called; the setter stores the list reference it is given.
     */
    public List<ExecutionBlock> executionBlocks;
    public OrchestrationProtectionsParsable$Local$Types localType;
    public OrchestrationProtectionsParsable$Local$Provider localProvider;
    public OrchestrationProtectionsParsable$Remote$Types remoteType;
    public OrchestrationProtectionsParsable$Remote$Provider remoteProvider;
    public String domain;
    public String serialNumber;



    public RemoteAuthenticationRequestOC() {
        super();
        setCommandType(OrchestrationCommandType.REMOTE_AUTHENTICATION_REQUEST);
        this.localType = OrchestrationProtectionsParsable$Local$Types.UNKNOWN;
        this.localProvider = OrchestrationProtectionsParsable$Local$Provider.UNKNOWN;
        this.remoteType = OrchestrationProtectionsParsable$Remote$Types.UNKNOWN;
        this.remoteProvider = OrchestrationProtectionsParsable$Remote$Provider.UNKNOWN;
    }


    public String getDeviceName() {
        return deviceName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Byte getTimeout() {
        return timeout;
    }

    public void setTransactionData(String transactionData) {
        this.transactionData = transactionData;
    }

    public String getDescription() {
        return description;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTitle() {
        return title;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getUserId() {
        return userId;
    }

    public List<ExecutionBlock> getExecutionBlocks() {
        return executionBlocks;
    }

    public OrchestrationProtectionsParsable$Local$Types getLocalType() {
        return localType;
    }

    public OrchestrationProtectionsParsable$Local$Provider getLocalProvider() {
        return localProvider;
    }

    public OrchestrationProtectionsParsable$Remote$Types getRemoteType() {
        return remoteType;
    }

    public OrchestrationProtectionsParsable$Remote$Provider getRemoteProvider() {
        return remoteProvider;
    }

    public Byte getProtocolVersion() {
        return protocolVersion;
    }

    public String getTransactionData() {
        return transactionData;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the shared flow name constant, the same one RemoteAuthenticationResponseOC.getName
     * returns, so this name alone does not tell a request from a response.
     */
    @Override
    public String getName() {
        return StringConstants.remoteAuthenticationFlowName;
    }

    public void setLocalProvider(OrchestrationProtectionsParsable$Local$Provider localProvider) {
        this.localProvider = localProvider;
    }

    public void setLocalType(OrchestrationProtectionsParsable$Local$Types localType) {
        this.localType = localType;
    }

    public void setRemoteProvider(OrchestrationProtectionsParsable$Remote$Provider remoteProvider) {
        this.remoteProvider = remoteProvider;
    }

    public void setRemoteType(OrchestrationProtectionsParsable$Remote$Types remoteType) {
        this.remoteType = remoteType;
    }

    public void setTimeout(Byte timeout) {
        this.timeout = timeout;
    }

    public void setExecutionBlocks(List<ExecutionBlock> executionBlocks) {
        this.executionBlocks = executionBlocks;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
