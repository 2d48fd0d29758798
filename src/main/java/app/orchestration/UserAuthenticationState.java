/*
 * Mutable holder for a user's local authentication setup: its type and provider, a step listener
 * held as protection, and a UserIdentity credential. The constructor starts with no protection and
 * no credential, both enums at UNKNOWN, and enabled false. Setters exist for type, provider,
 * protection and credential. Provider has no getter, and enabled has only a getter, so it stays
 * false unless the public field is assigned directly.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.authentication.UserAuthenticationMethods$Local$Provider;
import com.cyvevex.orchestration.client.internal.authentication.UserAuthenticationMethods$Local$Types;

import messaging.UserIdentity;

public class UserAuthenticationState {

  public StepHandler.StepListener protection;
  public UserAuthenticationMethods$Local$Types type;
  public UserAuthenticationMethods$Local$Provider provider;
  public UserIdentity credential;
  public boolean enabled;

  public UserAuthenticationState() {
    protection = null;
    credential = null;
    type = UserAuthenticationMethods$Local$Types.UNKNOWN;
    provider = UserAuthenticationMethods$Local$Provider.UNKNOWN;
    enabled = false;
  }

  public StepHandler.StepListener getProtection() {
    return protection;
  }

  public void setProvider(UserAuthenticationMethods$Local$Provider provider) {
    this.provider = provider;
  }

  public void setType(UserAuthenticationMethods$Local$Types localType) {
    this.type = localType;
  }

  public void setProtection(StepHandler.StepListener userAuthProtectionProvider) {
    this.protection = userAuthProtectionProvider;
  }

  public void setCredential(UserIdentity credential) {
    this.credential = credential;
  }

  public UserAuthenticationMethods$Local$Types getType() {
    return type;
  }

  public UserIdentity getCredential() {
    return credential;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
