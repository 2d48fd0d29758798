package app.orchestration;

import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

/**
 * Decrypts data with the given credential. Failures are reported as SecureChannelCipherException.
 */
public interface SecureChannelDecipherer
{
    String decrypt(String data, Credential credential) throws SecureChannelCipherException;
}
