/*
 * Carries the answer to a remote authentication request: session and user ids, a result code,
 * message and error details, the user's choice, a public key with a signature and the signed data,
 * domain, serial number and cddcData. All fields are public, each has a plain getter and setter,
 * and none is checked. The constructor tags the command as REMOTE_AUTHENTICATION_RESPONSE and
 * starts choice at UNKNOWN, so a response read before setChoice is neither ACCEPTED nor REFUSED.
 */
package com.cyvevex.orchestration.commandserializer.commands.remoteauth;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

import app.orchestration.SignedRequestBase;
import app.orchestration.StringConstants;

public class RemoteAuthenticationResponseOC extends SignedRequestBase {

    public enum UserChoice {
        UNKNOWN,
        ACCEPTED,
        REFUSED
    }

    public String sessionId;

    public String userId;
    /**
     * Boxed, so null means no result code has been set.
     */
    public Byte resultCode;

    public String message;
    public String errorDetails;
    public String publicKey;
    public String signature;
    public String signatureData;
    public UserChoice choice;
    public String domain;
    public String serialNumber;
    public String cddcData;

    public RemoteAuthenticationResponseOC() {
        super();
        setCommandType(OrchestrationCommandType.REMOTE_AUTHENTICATION_RESPONSE);
        this.choice = UserChoice.UNKNOWN;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public Byte getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public UserChoice getChoice() {
        return choice;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Same flow name constant as RemoteAuthenticationRequestOC.getName; only the command type set
     * in each constructor differs between the two.
     */
    @Override
    public String getName() {
        return StringConstants.remoteAuthenticationFlowName;
    }

    public void setChoice(UserChoice choice) {
        this.choice = choice;
    }

    public void setResultCode(Byte resultCode) {
        this.resultCode = resultCode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Writes the field that getSignatureData returns.
     */
    public void setSignatureData(String signatureData) {
        this.signatureData = signatureData;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSignature() {
        return signature;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSignatureData() {
        return signatureData;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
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

    public String getCddcData() {
        return cddcData;
    }

    public void setCddcData(String cddcData) {
        this.cddcData = cddcData;
    }
}
