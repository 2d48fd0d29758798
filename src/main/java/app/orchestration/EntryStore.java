/*
 * Maps channel names to response handlers, supporting lookup, existence checks and registration.
 */
package app.orchestration;

public interface EntryStore
{

    CommandRouter.ResponseHandler lookup(String name);



    boolean exists(String channelName);

	void put(String channelName, CommandRouter.ResponseHandler callback);	





}
