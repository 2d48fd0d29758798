/*
 * Holds the values of an activation step 4 request. Each field is public and can also be read or
 * assigned through a getter and setter that touch it directly, with no checks, copies or defaults
 * beyond the command type set at construction.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Activation step 4 request: the registration identifiers and signatures, the serial and sequence
 * numbers, and the CDDC data, which travels in the protected block.
 */
public class ActivationStep4Request extends ReadyCommand {
    /**
     * Every String field starts null and stays null until it is set, so a request built without
     * calling a setter carries null for that value.
     */
    public String userIdentifier;
    public String domain;
    public String registrationIdentifierPassword;
    public String registrationIdentifierNoPassword;
    public String signatureNoPassword;
    public String signaturePassword;
    public String serialNumber;
    /**
     * The sequence numbers are boxed Byte rather than byte, so they can be null; unboxing one that
     * was never set throws NullPointerException.
     */
    public Byte sequenceNumberNoPassword;
    public Byte sequenceNumberPassword;
    public String cddcData;

    public ActivationStep4Request() {
        // Setting the type here tags a new instance as ACTIVATION_STEP_4_REQUEST before any field
        // is filled, and none of the setters change it.
        setCommandType(OrchestrationCommandType.ACTIVATION_STEP_4_REQUEST);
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

    public String getRegistrationIdentifierPassword() {
        return registrationIdentifierPassword;
    }

    public void setRegistrationIdentifierPassword(String registrationIdentifierPassword) {
        this.registrationIdentifierPassword = registrationIdentifierPassword;
    }

    public String getRegistrationIdentifierNoPassword() {
        return registrationIdentifierNoPassword;
    }

    public void setRegistrationIdentifierNoPassword(String registrationIdentifierNoPassword) {
        this.registrationIdentifierNoPassword = registrationIdentifierNoPassword;
    }

    public String getSignatureNoPassword() {
        return signatureNoPassword;
    }

    public void setSignatureNoPassword(String signatureNoPassword) {
        this.signatureNoPassword = signatureNoPassword;
    }

    public String getSignaturePassword() {
        return signaturePassword;
    }

    public void setSignaturePassword(String signaturePassword) {
        this.signaturePassword = signaturePassword;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Byte getSequenceNumberNoPassword() {
        return sequenceNumberNoPassword;
    }

    /**
     * A primitive byte argument is autoboxed, so setSequenceNumberNoPassword((byte) 5) stores Byte
     * 5.
     */
    public void setSequenceNumberNoPassword(Byte sequenceNumberNoPassword) {
        this.sequenceNumberNoPassword = sequenceNumberNoPassword;
    }

    public Byte getSequenceNumberPassword() {
        return sequenceNumberPassword;
    }

    public void setSequenceNumberPassword(Byte sequenceNumberPassword) {
        this.sequenceNumberPassword = sequenceNumberPassword;
    }

    public String getCddcData() {
        return cddcData;
    }

    /**
     * Stored as given, with no check for null or empty text.
     */
    public void setCddcData(String cddcData) {
        this.cddcData = cddcData;
    }
}
