/*
 * Encrypts a message string with a credential key, reporting failure as
 * SecureChannelCipherException.
 */
package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

public interface SecureChannelCipherer
{


   String encrypt(String message, Credential e2eKey)
	  throws SecureChannelCipherException;





}
