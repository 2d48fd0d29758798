/*
 * Holds the server's step-one activation reply. The constructor tags it with the step-one response
 * type, setters fill the six string fields, and ActivationHandler reads them through the getters
 * to register the device.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public class ActivationStep1Response extends DefaultEndpoint
{



	public String challengeId;
	public String activationCode;
	public String serialNumber;
	public String deviceId;
	public String signature;
	public String publicKey;



	public ActivationStep1Response()
	{
		super();

		// The type is fixed here, so every instance identifies itself as a step-one response.
		setCommandType( OrchestrationCommandType.ACTIVATION_STEP_1_RESPONSE );
	}



	public void setActivationCode(String activationCode)
   {
		this.activationCode = activationCode;
	}


	/**
	 * Writes the same deviceId field that getDeviceId returns; no other setter in this class
	 * writes it.
	 */
	public void setDeviceId2(String deviceId)
   {
		this.deviceId = deviceId;
	}


	public void setSerialNumber(String serialNumber)
   {
		this.serialNumber = serialNumber;
	}


	public void setPublicKey(String publicKey)
   {
		this.publicKey = publicKey;
	}


	public String getActivationCode()
   {
		return activationCode;
	}


	public void setSignature(String signature)
   {
		this.signature = signature;
	}


	public String getDeviceId()
   {
		return deviceId;
	}


	public void setChallengeId(String challengeId)
   {
		this.challengeId = challengeId;
	}


	public String getSerialNumber()
   {
		return serialNumber;
	}


	public String getPublicKey()
   {
		return publicKey;
	}


	public String getSignature()
   {
		return signature;
	}


	public String getChallengeId()
   {
		return challengeId;
	}



	
}
