package app.orchestration;

public class SessionSettingsLoader
{


	/**
	 * Callers must handle a null return, because any exception from getSettings is swallowed here.
	 */
	public static SessionCallbacks loadSettings()
    {
        SessionCallbacks res = null;
        try
        {
            res = ClientProvider.instance.getSettings() ;
        }
        catch (Exception e)
        {
            // a failure leaves the result null
        }

        return  res;


    }
}
