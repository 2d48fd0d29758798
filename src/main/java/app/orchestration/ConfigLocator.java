package app.orchestration;

import orchestration.support.FailureListener;

public class ConfigLocator
{


	/**
	 * The object registered under this class name must be a ReadableConfig, or the cast throws.
	 */
	public static FailureListener getConfig(ServiceLocator locator)
	{
		ReadableConfig config = (ReadableConfig)locator.lookup(ConfigLocator.class.getName());

       return config.getFailureListener();
	}




}
