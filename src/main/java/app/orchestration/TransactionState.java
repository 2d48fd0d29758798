/*
 * Holds mutable values for one remote transaction: flags, transaction id, Digipass, signature,
 * user choice, code and status. The fields are public and are also reachable through accessors.
 * signature and status have getters but no setters, so only direct field writes change them.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;

public class TransactionState {

    /**
     * setFlags replaces the whole value, unlike the OR-ing in RemoteAuthFlow.addTypeFlag.
     */
    public int flags = 0;
    public String transactionId;
    public DigipassFacade.Digipass digipass;
    public String signature;

    /**
     * Reads return UNKNOWN until setUserChoice is called.
     */
    public RemoteTransactionValidationResponseOC.UserChoice userChoice = RemoteTransactionValidationResponseOC.UserChoice.UNKNOWN;
    /**
     * A boxed Byte, so it stays null until setCode is called.
     */
    public Byte code;
    public int status;

    public Byte getCode() {
        return code;
    }

    public void setCode(Byte code) {
        this.code = code;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUserChoice(RemoteTransactionValidationResponseOC.UserChoice userChoice) {
        this.userChoice = userChoice;
    }

    public void setDigipass(DigipassFacade.Digipass digipass) {
        this.digipass = digipass;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public RemoteTransactionValidationResponseOC.UserChoice getUserChoice() {
        return userChoice;
    }

    public DigipassFacade.Digipass getDigipass() {
        return digipass;
    }

    public String getSignature() {
        return signature;
    }


    public int getFlags() {
        return flags;
    }

    public void setFlags(int typeFlag) {
        this.flags = typeFlag;
    }

    public int getStatus() {
        return status;
    }
}
