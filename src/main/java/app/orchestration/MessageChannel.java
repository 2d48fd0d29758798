package app.orchestration;

import messaging.MessageListener;

/**
 * Offers listener registration and a key; no removal call is declared.
 */
public interface MessageChannel {
	void setListener(MessageListener messageListener);
	String getKey();
}
