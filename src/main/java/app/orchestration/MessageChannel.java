package app.orchestration;

import messaging.UserIdentity;

import java.util.List;

/**
 * Offers listener registration and a key; no removal call is declared.
 */
public interface MessageChannel {
	void setListener(UserIdentity messageListener);
	String getKey();
	List<UserIdentity> getListeners();
}
