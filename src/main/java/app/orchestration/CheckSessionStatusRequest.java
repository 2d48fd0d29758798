/*
 * Carries a session id and a session token for a session-status check. The constructor sets the
 * CHECK_SESSION_STATUS_REQUEST command type, and getName reports the flow name taken from
 * StringConstants.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;

public class CheckSessionStatusRequest extends SignedRequestBase {
  public String sessionId;
  public String sessionToken;

  public CheckSessionStatusRequest() {
    setCommandType(OrchestrationCommandType.CHECK_SESSION_STATUS_REQUEST);
  }

  @Override
  public String getName() {
    return StringConstants.checkSessionStatusFlowName;
  }

  public void setSessionToken(String str) {
    this.sessionToken = str;
  }

  public void setSessionId(String str) {
    this.sessionId = str;
  }

  public String getSessionToken() {
    return this.sessionToken;
  }

  public String getSessionId() {
    return this.sessionId;
  }
}
