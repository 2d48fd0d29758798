/*
 * Declares a single operation that signs a list of data strings with a given Digipass and returns
 * the result as a string, or throws OCDDCException.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;

import java.util.List;

public interface DigipassSigner {
  String signWithDigipass(DigipassFacade.Digipass digipass, List<String> dataToSign) throws OCDDCException;
}
