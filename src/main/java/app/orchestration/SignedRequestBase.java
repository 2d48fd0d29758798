package app.orchestration;

/**
 * Holds a request id and signed data as plain strings. Both stay null until set.
 */
public abstract class SignedRequestBase extends CommandResponse
{


	public String requestId;
	public String signedData;




	public SignedRequestBase()
	{
	}






	public void setRequestId(String requestId)
   {
		this.requestId = requestId;
	}


	public void setSignedData(String signedData)
   {
		this.signedData = signedData;
	}




	public String getRequestId2()
	{
		return requestId;
	}


	public String getSignedData()
	{
		return signedData;
	}


}
