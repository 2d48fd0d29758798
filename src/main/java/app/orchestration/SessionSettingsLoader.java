package app.orchestration;

public class SessionSettingsLoader
{


	/**
	 * Callers must handle a null return, because any exception from getSettings is swallowed here.
	 */
	public static SessionSettings loadSettings()
    {
        SessionSettings res = null;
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
