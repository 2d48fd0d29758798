package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import java.util.List;

public interface CddcCodeGenerator
{




	/**
	 * Derives a code from the field list and the challenge. Failures are reported as
	 * OCDDCException.
	 */
	String generateCode(List<String> fields, String challenge, int surrogateLength) throws OCDDCException;




}
