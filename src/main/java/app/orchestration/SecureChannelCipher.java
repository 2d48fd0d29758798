package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

/**
 * Encrypts data with the given credential. Failures are reported as SecureChannelCipherException.
 */
public interface SecureChannelCipher
{
    String encrypt(String data, Credential credential) throws SecureChannelCipherException;
}
