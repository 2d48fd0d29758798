/*
 * Mutable, unsynchronized holder that carries the data of one authentication run between steps.
 * Every field is public, so callers can read or write it without going through the accessors.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;

/**
 * State of the authentication process.
 */
public class AuthenticationState {

    /**
     * Starts as UNKNOWN, so a reader can tell that no choice has been recorded yet.
     */
    public RemoteAuthenticationResponseOC.UserChoice userChoice = RemoteAuthenticationResponseOC.UserChoice.UNKNOWN;

    /**
     * There is no setter in this class, so it stays 0 unless the public field is written directly;
     * getAttempts reports it as is.
     */
    public int attempts;

    public String userName;
    public Byte slot;
    /**
     * Defaults to 0 until setResultCode is called.
     */
    public int resultCode = 0;
    public DigipassFacade.Digipass digipass;
    /**
     * Read through getAuthCode but only assigned through the public field, so it is null until
     * then.
     */
    public String authCode;

    public void setUserChoice(RemoteAuthenticationResponseOC.UserChoice userChoice) {
        this.userChoice = userChoice;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setDigipass(DigipassFacade.Digipass digipass) {
        this.digipass = digipass;
    }

    public RemoteAuthenticationResponseOC.UserChoice getUserChoice() {
        return userChoice;
    }

    public String getUserName() {
        return userName;
    }

    public void setSlot(Byte slot) {
        this.slot = slot;
    }

    public Byte getSlot() {
        return slot;
    }

    public int getResultCode() {
        return resultCode;
    }

    public DigipassFacade.Digipass getDigipass() {
        return digipass;
    }

    public String getAuthCode() {
        return authCode;
    }


    public int getAttempts() {
        return attempts;
    }
}
