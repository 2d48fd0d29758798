/*
 * Decrypts secure-channel data for a credential. It builds a UserIdentity from the credential's id
 * and value, connects a secondary Digipass through DigipassFacade using the stored service
 * locator, and returns that Digipass's decryptData result.
 */
package com.cyvevex.orchestration.client.internal.digipass;

import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

import app.orchestration.Credential;
import app.orchestration.SecureChannelDecipherer;
import app.orchestration.ServiceLocator;

import messaging.UserIdentity;

/**
 * A SecureChannelDecipherer implementation that uses DigipassFacade to decrypt the given data.
 */
public class DigipassAuthCipher implements SecureChannelDecipherer {
    public final ServiceLocator locator;

    /**
     * Instantiates a new DigipassAuthCipher.
     *
     * @param serviceLocator the service locator
     */
    public DigipassAuthCipher(ServiceLocator serviceLocator) {
        locator = serviceLocator;
    }

    @Override
    public String decrypt(String string, Credential credential) throws SecureChannelCipherException {
        try {
            String userID = credential.getId();
            String domain = credential.getValue();
            UserIdentity userIdentity = new UserIdentity(userID, domain);

            // A new facade is created and connected on every call, so no connection is kept
            // between calls.
            return new DigipassFacade().connectSecondary(userIdentity, locator).decryptData(string);

        } catch (Exception e) {
            // Any failure is rethrown as SecureChannelCipherException with the caught exception's
            // message and cause.
            throw new SecureChannelCipherException(e.getMessage(), e.getCause());
        }
    }
}
