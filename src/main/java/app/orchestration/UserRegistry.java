package app.orchestration;

import messaging.MessageListener;

import java.util.List;

/**
 * Offers user registration, the users and their stored JSON; no removal call is declared.
 */
public interface UserRegistry {
	void addUser(MessageListener user);
	String getStoredJson();
	List<MessageListener> getUsers();
}
