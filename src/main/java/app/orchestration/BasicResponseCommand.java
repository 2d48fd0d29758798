package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Generic response command whose own type is BASIC_RESPONSE. previousCommandType holds a second command
 * type.
 */
public class BasicResponseCommand extends CommandResponse {

    public String userIdentifier;
    public Byte sequenceNumber;
    public OrchestrationCommandType previousCommandType;
    public String domain;
    public String serialNumber;
    public String flowName;
    public String challengeKey;
    public String cddcData;

    public BasicResponseCommand() {
        this.setCommandType(OrchestrationCommandType.BASIC_RESPONSE);
        // previousCommandType starts as UNKNOWN rather than null, so it can be compared without a null
        // check.
        this.previousCommandType = OrchestrationCommandType.UNKNOWN;
    }

    @Override
    public String getName() {
        // Returns flowName, which only setFlowName assigns here.
        return this.flowName;
    }

    public void setSequenceNumber(Byte sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setPreviousCommandType(OrchestrationCommandType commandType) {
        this.previousCommandType = commandType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public void setChallengeKey(String challengeKey) {
        this.challengeKey = challengeKey;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setCddcData(String cddcData) {
        this.cddcData = cddcData;
    }
}
