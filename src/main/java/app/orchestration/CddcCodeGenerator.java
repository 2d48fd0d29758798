package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import java.util.List;

public interface CddcCodeGenerator
{




	/**
	 * Derives a code from the data list and the serial number. Failures are reported as
	 * OCDDCException.
	 */
	String generateCode(List<String> data, String serialNumber, int mode) throws OCDDCException;




}
