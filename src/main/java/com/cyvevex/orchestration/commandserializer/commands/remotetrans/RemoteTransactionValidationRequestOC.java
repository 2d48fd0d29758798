package com.cyvevex.orchestration.commandserializer.commands.remotetrans;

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

/**
 * This class holds information of the transaction to be validated remotely.
 *
 */
public class RemoteTransactionValidationRequestOC extends SignedRequestBase {
    /**
     * List of the execution blocks. See each field for a detailed description.
     */
    public enum ExecutionBlock {
        /**
         * No execution block.
         */
        NONE((byte) 0),

        /**
         * Blocks execution at local authentication.
         */
        BLOCK_EXECUTION_LOCAL_AUTHENTICATION((byte) 1),

        /**
         * Blocks execution at remote authentication.
         */
        BLOCK_EXECUTION_REMOTE_AUTHENTICATION((byte) 2);

        // values
        private final byte value;
        /**
         * Lookup from byte value to constant, filled once by the static block below. Each constant
         * needs its own byte value: on a duplicate, put keeps only the later constant, so
         * fromValue could never return the earlier one.
         */
        public static final Map<Byte, ExecutionBlock> blocksByValue = new HashMap<Byte, ExecutionBlock>();

        static {
            // Enum constants are built before this block runs, so values() holds all three here.
            // The block must stay after the map declaration, whose initializer has to run first or
            // put would hit null.
            for (final ExecutionBlock block : ExecutionBlock.values()) {
                ExecutionBlock.blocksByValue.put(block.value, block);
            }
        }

        /**
         * Gets an execution block from its value.
         *
         * @param value value of the execution block to get.
         * @return the {@link ExecutionBlock} that has the parsed {@code value} or exception.
         * @throws IllegalArgumentException if {@code value} is unknown.
         */
        public static ExecutionBlock fromValue(final byte value) {
            // Any byte other than 0, 1 or 2 ends here with IllegalArgumentException instead of a
            // null result, so unknown input never falls back to NONE.
            if (!ExecutionBlock.blocksByValue.containsKey(Byte.valueOf(value))) {
                throw new IllegalArgumentException(RemoteTransactionValidationRequestOC.buildInvalidBlockMessage());
            }
            // The check above means this get never returns null.
            return ExecutionBlock.blocksByValue.get(Byte.valueOf(value));
        }

        /**
         * Main constructor.
         *
         * @param value value of the execution block.
         */
        private ExecutionBlock(final byte value) {
            this.value = value;
        }

        /**
         * Obtain the current value of the execution block.
         *
         * @return current value of the execution block.
         */
        public byte getValue() {
            return this.value;
        }
    }

    // fields
    public Byte                                           statusCode;
    /**
     * Boxed Byte, so null means the code was never set, which is distinct from a code of 0.
     */
    public Byte                                           userChoiceCode;

    public String                                         userIdentifier;

    public String                                         dataToDisplay;

    /**
     * Read and written only through getSignatureData and setSignatureData; this class has no field
     * called signatureData.
     */
    public String                                         dataToHashSignature;

    public String                                         description;

    public OrchestrationProtectionsParsable$Local$Types    localProtectionType;
    public OrchestrationProtectionsParsable$Local$Provider localProtectionProvider;

    public OrchestrationProtectionsParsable$Remote$Types  remoteProtectionType;
    public OrchestrationProtectionsParsable$Remote$Provider remoteProtectionProvider;

    public String                                         transactionId;

    public String                                         transactionData;

    /**
     * Null until setExecutionBlockList is called, not an empty list, so readers must handle null.
     */
    public List<ExecutionBlock>                           executionBlockList;

    public String                                         message;

    public String domain;
    public String serialNumber;
    public String challengeKey;

    // constructors
    /**
     * Main constructor.
     */
    public RemoteTransactionValidationRequestOC() {
        // The command type and the four protection fields get fixed values here, so their getters
        // return non-null on a new object until a setter stores null. Strings, Byte codes and the
        // execution block list start as null.
        super();

        this.setCommandType(OrchestrationCommandType.REMOTE_TRANSACTION_VALIDATION_REQUEST);

        this.setLocalProtectionType(OrchestrationProtectionsParsable$Local$Types.UNKNOWN);
        this.setLocalProtectionProvider(OrchestrationProtectionsParsable$Local$Provider.UNKNOWN);

        this.setRemoteProtectionType(OrchestrationProtectionsParsable$Remote$Types.UNKNOWN);
        this.setRemoteProtectionProvider(OrchestrationProtectionsParsable$Remote$Provider.UNKNOWN);
    }

    // public methods
    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // Request and response return the same name constant, so only the command type set in the
        // constructor tells them apart.
        return StringConstants.remoteTransactionValidationFlowName;
    }

    // getters and setters
    /**
     * @return status code of this request client side.
     */
    public Byte getStatusCode() {
        return this.statusCode;
    }

    /**
     * @return user choice code.
     */
    public Byte getUserChoiceCode() {
        return this.userChoiceCode;
    }

    /**
     * @return identifier of the user side.
     */
    public String getUserIdentifier() {
        return this.userIdentifier;
    }

    /**
     * @return identifier of the transaction.
     */
    public String getTransactionId() {
        return this.transactionId;
    }

    /**
     * @return serialized data of the transaction.
     */
    public String getTransactionData() {
        return this.transactionData;
    }

    /**
     * @return data that must be displayed to the user.
     */
    public String getDisplayData() {
        // Returns the dataToDisplay field.
        return this.dataToDisplay;
    }

    /**
     * @return description of the request.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @return message of the request.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * @return hash of the data to display that was signed.
     */
    public String getSignatureData() {
        return this.dataToHashSignature;
    }

    /**
     * @return list of the execution blocks.
     */
    public List<ExecutionBlock> getExecutionBlockList() {
        return this.executionBlockList;
    }

    /**
     * @return Type of local protection
     */
    public OrchestrationProtectionsParsable$Local$Types getLocalProtectionType() {
        return this.localProtectionType;
    }

    /**
     * @return Local protection privder
     */
    public OrchestrationProtectionsParsable$Local$Provider getLocalProtectionProvider() {
        return this.localProtectionProvider;
    }

    /**
     * @return Type of remote protection
     */
    public OrchestrationProtectionsParsable$Remote$Types getRemoteProtectionType() {
        return this.remoteProtectionType;
    }

    /**
     * @return Remote protection provider
     */
    public OrchestrationProtectionsParsable$Remote$Provider getRemoteProtectionProvider() {
        return this.remoteProtectionProvider;
    }

    /**
     * Sets the user choice code.
     *
     * @param aUserChoiceCode user choice code.
     */
    public void setUserChoiceCode(final Byte aUserChoiceCode) {
        this.userChoiceCode = aUserChoiceCode;
    }

    /**
     * Sets the identifier of the user side.
     *
     * @param aUserIdentifier identifier of the user side.
     */
    public void setUserIdentifier(final String aUserIdentifier) {
        this.userIdentifier = aUserIdentifier;
    }

    /**
     * Sets the identifier of the transaction.
     *
     * @param aTransactionId identifier of the transaction.
     */
    public void setTransactionId(final String aTransactionId) {
        this.transactionId = aTransactionId;
    }

    /**
     * Sets the serialized data of the transaction.
     *
     * @param aTransactionData serialized data of the transaction.
     */
    public void setTransactionData(final String aTransactionData) {
        this.transactionData = aTransactionData;
    }

    /**
     * Sets data that must be displayed to the user.
     *
     * @param aDisplayData data that must be displayed to the user.
     */
    public void setDisplayData(final String aDisplayData) {
        this.dataToDisplay = aDisplayData;
    }

    /**
     * Sets the description of the request.
     *
     * @param aDescription description of the request
     */
    public void setDescription(final String aDescription) {
        this.description = aDescription;
    }

    /**
     * Sets the message.
     *
     * @param aMessage message
     */
    public void setMessage(final String aMessage) {
        this.message = aMessage;
    }

    /**
     * Sets hash of the data to display.
     *
     * @param aSignatureData hash of the data to sign.
     */
    public void setSignatureData(final String aSignatureData) {
        this.dataToHashSignature = aSignatureData;
    }

    /**
     * Sets the execution blocks that must be performed.
     *
     * @param aExecutionBlockList list of {@link ExecutionBlock}.
     */
    public void setExecutionBlockList(final List<ExecutionBlock> aExecutionBlockList) {
        // Stores the caller's list as is, so later changes to that list show through this request.
        this.executionBlockList = aExecutionBlockList;
    }

    /**
     * Sets type of local protection
     *
     * @param aLocalProtectionType {@link OrchestrationProtectionsParsable$Local$Types}.
     */
    public void setLocalProtectionType(final OrchestrationProtectionsParsable$Local$Types aLocalProtectionType) {
        this.localProtectionType = aLocalProtectionType;
    }

    /**
     * Sets Local protection privder
     *
     * @param aLocalProtectionProvider {@link OrchestrationProtectionsParsable$Local$Provider}.
     */
    public void setLocalProtectionProvider(final OrchestrationProtectionsParsable$Local$Provider aLocalProtectionProvider) {
        this.localProtectionProvider = aLocalProtectionProvider;
    }

    /**
     * Sets type of remote protection
     *
     * @param aRemoteProtectionType {@link OrchestrationProtectionsParsable$Remote$Types}.
     */
    public void setRemoteProtectionType(final OrchestrationProtectionsParsable$Remote$Types aRemoteProtectionType) {
        this.remoteProtectionType = aRemoteProtectionType;
    }

    /**
     * Sets remote protection provider
     *
     * @param aRemoteProtectionProvider {@link OrchestrationProtectionsParsable$Remote$Provider}.
     */
    public void setRemoteProtectionProvider(final OrchestrationProtectionsParsable$Remote$Provider aRemoteProtectionProvider) {
        this.remoteProtectionProvider = aRemoteProtectionProvider;
    }

    /**
     * Builds error message for unknown execution block value.
     *
     * @return the built message.
     */
    public static String buildInvalidBlockMessage() {
        // The message is kept as character codes and rebuilt on every call. Each entry must fit in
        // one byte, because the cast in the loop keeps only the low 8 bits.
        final int[] intMessage = { 85, 110, 107, 110, 111, 119, 110, 32, 69, 120, 101, 99, 117, 116, 105, 111, 110, 32, 98, 108, 111,
                99, 107, 32, 118, 97, 108, 117, 101 };
        final byte[] byteMessage = new byte[intMessage.length];
        for (int i = 0; i < byteMessage.length; i++) {
            byteMessage[i] = (byte) intMessage[i];
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(byteMessage);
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

    public String getChallengeKey() {
        return challengeKey;
    }

    public void setChallengeKey(String challengeKey) {
        this.challengeKey = challengeKey;
    }
}
