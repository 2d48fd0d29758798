package app.orchestration;

import messaging.UserIdentity;

import java.util.List;

/**
 * Offers user registration, the users and their stored JSON; no removal call is declared.
 */
public interface UserRegistry {
	void addUser(UserIdentity user);
	String getStoredJson();
	List<UserIdentity> getUsers();
}
