package app.orchestration;

import messaging.MessageListener;

import java.util.List;

/**
 * Offers listener registration and a key; no removal call is declared.
 */
public interface MessageChannel {
	void setListener(MessageListener messageListener);
	String getKey();
	List<MessageListener> getListeners();
}
