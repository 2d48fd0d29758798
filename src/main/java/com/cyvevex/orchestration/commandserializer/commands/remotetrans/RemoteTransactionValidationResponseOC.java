package com.cyvevex.orchestration.commandserializer.commands.remotetrans;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

import app.orchestration.SignedRequestBase;
import app.orchestration.StringConstants;

/**
 * This class holds information of the user choice, if transaction was validated or not.
 */
public class RemoteTransactionValidationResponseOC extends SignedRequestBase {

    // enums
    /**
     * User choice on the user side.
     */
    public static enum UserChoice {
        /**
         * Unknown transaction response type.
         */
        UNKNOWN,

        /**
         * Accept request.
         */
        ACCEPTED,

        /**
         * Refuse request.
         */
        REFUSED
    }

    // fields
    public String        transactionId;

    public String        description;

    /**
     * Only the constructor sets this to a non-null value. setUserChoice accepts null, so that
     * default holds only until a caller passes null.
     */
    public UserChoice    userChoice;

    public String        sessionId;

    public String        displayData;

    /**
     * Kept apart from dataHash; each has its own getter and setter.
     */
    public String        signatureData;

    public String        deviceCode;

    /**
     * Boxed Byte, so null means the status was never set, which is distinct from 0.
     */
    public Byte          statusCode;

    public String        dataHash;

    public String userIdentifier;
    public String domain;
    public String serialNumber;
    public String biometricModel;

    // constructors
    /**
     * Main constructor.
     */
    public RemoteTransactionValidationResponseOC() {
        super();

        this.setCommandType(OrchestrationCommandType.REMOTE_TRANSACTION_VALIDATION_RESPONSE);

        // UNKNOWN makes a response whose choice was never given read as neither ACCEPTED nor
        // REFUSED.
        this.setUserChoice(UserChoice.UNKNOWN); // Ensure not null
    }

    // public methods
    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // Same name constant as the request, so only the command type set above separates the two.
        return StringConstants.remoteTransactionValidationFlowName;
    }

    // getters and setters
    /**
     * @return identifier of the transaction.
     */
    public String getTransactionId() {
        return this.transactionId;
    }

    /**
     * @return identifier of the sessionId provided in the message.
     */
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * @return identifier of the deviceCode.
     */
    public String getDeviceCode() {
        return this.deviceCode;
    }

    /**
     * @return description of the transaction.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @return user choice.
     */
    public UserChoice getUserChoice() {
        return this.userChoice;
    }

    /**
     * Gets data to display
     * @return data to display
     */
    public String getDisplayData() {
        return this.displayData;
    }

    /**
     * Sets identifier of the transaction.
     *
     * @param aTransactionId identifier of the transaction.
     */
    public void setTransactionId(final String aTransactionId) {
        this.transactionId = aTransactionId;
    }

    /**
     * Sets identifier of the sessionId.
     *
     * @param aSessionId identifier of the session.
     */
    public void setSessionId(final String aSessionId) {
        this.sessionId = aSessionId;
    }

    /**
     * Sets identifier of the deviceCode.
     *
     * @param aDeviceCode device code.
     */
    public void setDeviceCode(final String aDeviceCode) {
        this.deviceCode = aDeviceCode;
    }

    /**
     * Sets description of the transaction.
     *
     * @param aDescription description of the transaction.
     */
    public void setDescription(final String aDescription) {
        this.description = aDescription;
    }

    /**
     * Sets user choice.
     *
     * @param aUserChoice user choice.
     */
    public void setUserChoice(final UserChoice aUserChoice) {
        this.userChoice = aUserChoice;
    }

    /**
     * Sets data to display
     * @param aDisplayData data to display
     */
    public void setDisplayData(final String aDisplayData) {
        this.displayData = aDisplayData;
    }

    /**
     * @return signatureData of the response
     */
    public String getSignatureData() {
        return this.signatureData;
    }

    /**
     * Sets signatureData
     * @param aSignatureData signature data
     */
    public void setSignatureData(final String aSignatureData) {
        this.signatureData = aSignatureData;
    }

    /**
     * @return status code of this request client side.
     */
    public Byte getStatusCode() {
        return this.statusCode;
    }

    /**
     * Sets the status code of this request client side.
     *
     * @param aStatusCode status code of this request client side.
     */
    public void setStatusCode(final Byte aStatusCode) {
        this.statusCode = aStatusCode;
    }
    /**
     * @return Getter for DataHash
     */
    public String getDataHash() {
        return this.dataHash;
    }

    /**
     * Setter for DataHash
     * @param aDataHash give value to dataHash
     */
    public void setDataHash(final String aDataHash) {
        dataHash = aDataHash;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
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

    public String getBiometricModel() {
        return biometricModel;
    }

    public void setBiometricModel(String biometricModel) {
        this.biometricModel = biometricModel;
    }
}
