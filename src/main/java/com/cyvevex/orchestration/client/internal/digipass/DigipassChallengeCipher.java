package com.cyvevex.orchestration.client.internal.digipass;

import com.cyvevex.orchestration.commandserializer.exceptions.SecureChannelCipherException;

import app.orchestration.SecureChannelCipherer;
import app.orchestration.Credential;
import app.orchestration.ServiceLocator;

import messaging.UserIdentity;

/**
 * A SecureChannelCipherer implementation that uses DigipassFacade to compute the output for the given data.
 */
public class DigipassChallengeCipher implements SecureChannelCipherer {
    public final ServiceLocator locator;

    /**
     * Instantiates a new DigipassChallengeCipher.
     *
     * @param serviceLocator the service locator
     */
    public DigipassChallengeCipher(ServiceLocator serviceLocator) {
        locator = serviceLocator;
    }

    @Override
    public String encrypt(String string, Credential credential) throws SecureChannelCipherException {
        try {
            String userID = credential.getId();
            String domain = credential.getValue();
            UserIdentity userIdentity = new UserIdentity(userID, domain);

            // A new facade and connection are made on every call; nothing is cached between calls.
            DigipassFacade.Digipass digipass = new DigipassFacade().connectSecondary(userIdentity, locator);
            // The digipass's crypto application index is used as the slot, so startSession throws unless it is between 1
            // and 8.
            model.Token response = digipass.startSession(digipass.getCryptoAppIndex(), string, (byte) 1);
            return response.output;
        } catch (Exception e) {
            // The wrapper carries e's message and e's cause, not e itself.
            throw new SecureChannelCipherException(e.getMessage(), e.getCause());
        }
    }
}
