package app.orchestration;

/**
 * Holds a request identifier and signed data as plain strings. Both stay null until set.
 */
public abstract class SignedRequestBase extends CommandResponse
{


	public String requestIdentifier;
	public String signedData;




	public SignedRequestBase()
	{
	}






	public void setRequestIdentifier(String requestIdentifier)
   {
		this.requestIdentifier = requestIdentifier;
	}


	public void setSignedData(String signedData)
   {
		this.signedData = signedData;
	}




	public String getRequestIdentifier()
	{
		return requestIdentifier;
	}


	public String getSignedData()
	{
		return signedData;
	}


}
