package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * Generic response command whose own type is BASIC_RESPONSE. commandType3 holds a second command
 * type.
 */
public class BasicResponseCommand extends CommandResponse {

    public String userIdentifier;
    public Byte sequenceNumber;
    public OrchestrationCommandType commandType3;
    public String domain;
    public String serialNumber;
    public String message4;
    public String challengeKey;
    public String cddcData;

    public BasicResponseCommand() {
        this.setCommandType(OrchestrationCommandType.BASIC_RESPONSE);
        // commandType3 starts as UNKNOWN rather than null, so it can be compared without a null
        // check.
        this.commandType3 = OrchestrationCommandType.UNKNOWN;
    }

    @Override
    public String getName() {
        // Returns message4, which only setMessage4 assigns here.
        return this.message4;
    }

    public void setSequenceNumber(Byte sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setCommandType3(OrchestrationCommandType commandType) {
        this.commandType3 = commandType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setMessage4(String message) {
        this.message4 = message;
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
