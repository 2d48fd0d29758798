package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

/**
 * <b> Activation step 1 request </b>
 */
public class ActivationStep1Request extends ReadyCommand {
	/**
	 * One time password.
	 */
	public String otp;
	/**
	 * Serial number.
	 */
	public String serialNumber;
	/**
	 * Activation code.
	 */
	public String activationCode;

	/**
	 * Constructor of ActivationStep1Request.
	 */
	public ActivationStep1Request() {
		// Fixes the command type at construction; no setter here changes it.
		this.setCommandType(OrchestrationCommandType.ACTIVATION_STEP_1_REQUEST);
	}

	/**
	 * This method allows to set the activation code.
	 *
	 * @param activationCode Activation code
	 */
	public void setActivationCode(String activationCode) {
		// Stored as given; null is accepted.
		this.activationCode = activationCode;
	}

	/**
	 * This method allows to set the serial number.
	 *
	 * @param sn Serial number
	 */
	public void setSerialNumber(String sn) {
		this.serialNumber = sn;
	}

	/**
	 * This method allows to set the OTP.
	 *
	 * @param otp One time password
	 */
	public void setOtp(String otp) {
		// Stored as given; null is accepted.
		this.otp = otp;
	}

	/**
	 * This method allows to get the activation code.
	 *
	 * @return activationCode
	 */
	public String getActivationCode() {
		return this.activationCode;
	}

	/**
	 * This method allows to get the serial number.
	 *
	 * @return Serial number
	 */
	public String getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * This method allows to get the OTP.
	 *
	 * @return otp
	 */
	public String getOtp() {
		return this.otp;
	}
}
