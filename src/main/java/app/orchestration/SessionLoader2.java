package app.orchestration;

public class SessionLoader2
{


	/**
	 * Callers must handle a null return, because any exception from getSettings is swallowed here.
	 */
	public static SessionCallbacks loadSession()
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
