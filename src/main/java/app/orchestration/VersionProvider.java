package app.orchestration;

public class VersionProvider
{


	/**
	 * Resolves the version
	 *
	 * @param locator The service locator
	 * @return The version
	 */
	public String resolveVersion(ServiceLocator locator)
	{
		// The lookup must yield a NamedValue; its name is returned as the version.
		NamedValue value = (NamedValue)locator.lookup(VersionProvider.class.getName());

		return value.getName();
	}




}
