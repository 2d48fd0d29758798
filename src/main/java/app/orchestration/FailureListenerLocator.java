/*
 * Finds the failure listener through the config registered in the locator under this class's name.
 */
package app.orchestration;

import orchestration.support.FailureListener;

public class FailureListenerLocator
{


	public static FailureListener locate(ServiceLocator locator)
	{
		// Anything other than a ReadableConfig under that key throws ClassCastException here.
		ReadableConfig config = (ReadableConfig)locator.lookup(FailureListenerLocator.class.getName());

       return config.getFailureListener();
	}




}
