/*
 * Holds the fields of an activation step-3 request as public strings, each with a getter and a
 * setter. The constructor tags the command with the ACTIVATION_STEP_3_REQUEST type.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public class ActivationStep3Request extends ReadyCommand {
  public String authCode;
  public String serialNumber;
  public String signature;
  public String domain;
  public String userName;

  /**
   * No field is set here, so all five strings stay null until their setters or the public fields
   * are assigned.
   */
  public ActivationStep3Request() {
    setCommandType(OrchestrationCommandType.ACTIVATION_STEP_3_REQUEST);
  }

  public void setSignature(String str) {
    this.signature = str;
  }

  public void setSerialNumber(String str) {
    this.serialNumber = str;
  }

  public void setDomain(String str) {
    this.domain = str;
  }

  public void setUserName(String str) {
    this.userName = str;
  }

  public String getSignature() {
    return this.signature;
  }

  public void setAuthCode(String str) {
    this.authCode = str;
  }

  public String getSerialNumber() {
    return this.serialNumber;
  }

  public String getDomain() {
    return this.domain;
  }

  public String getUserName() {
    return this.userName;
  }

  public String getAuthCode() {
    return this.authCode;
  }
}
