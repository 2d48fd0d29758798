/*
 * Carries the inputs of a second activation step (serial number, user id, challenge, PIN and OTP)
 * as a command. Each value has a public field with a plain setter and getter. Nothing is checked
 * here, so unset values stay null.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public class ActivationStep2Request extends ReadyCommand
{
    public String serialNumber;
    public String userId;
    public String challenge;
    public String pin;
    public String otp;

    /**
     * The command type is fixed when the object is built, so each instance carries
     * ACTIVATION_STEP_2_REQUEST before any field is set.
     */
    public ActivationStep2Request()
    {
        setCommandType(OrchestrationCommandType.ACTIVATION_STEP_2_REQUEST);
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setChallenge(String challenge)
    {
        this.challenge = challenge;
    }

    public void setPin(String pin)
    {
        this.pin = pin;
    }

    public void setOtp(String otp)
    {
        this.otp = otp;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getChallenge()
    {
        return challenge;
    }

    public String getPin()
    {
        return pin;
    }

    public String getOtp()
    {
        return otp;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }
}
