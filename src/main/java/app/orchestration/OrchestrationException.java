/*
 * A CollectException subtype that passes an error code and cause to its parent.
 */
package app.orchestration;

public class OrchestrationException extends CollectException
{


	public OrchestrationException(int errorCode, Throwable cause) {
		super( errorCode, cause );
	}




}
