/*
 * Builds an activation session by creating a DigipassActivator from the context and server URL of
 * a service-locator lookup, setting four collaborators from static loaders and factories, and
 * returning it through the ActivationSession interface. Callers drive the session through its
 * methods and receive each stage's outcome through an ActivationListener, whose callbacks carry
 * the user identity along with codes, hashes, checksums and tokens.
 */
package com.cyvevex.orchestration.client.internal.digipass;

import com.cyvevex.orchestration.client.exceptions.ActivationInputException;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import activation.ActivationKeyMaterial;
import app.orchestration.ApiClientFactory;
import app.orchestration.ContextProvider;
import app.orchestration.ServiceLocator;
import app.orchestration.DeviceFingerprintFactory;
import app.orchestration.SessionLoader;
import app.orchestration.SessionSettingsLoader;
import messaging.UserIdentity;

public class ActivationFactory {

    public static ActivationFactory.ActivationSession createActivator(ActivationKeyMaterial activationContext, ServiceLocator serviceLocator) {
        // The lookup key is this class's name, and the result must be a ContextProvider or the
        // cast throws ClassCastException.
        ContextProvider contextProvider = (ContextProvider)serviceLocator.lookup(ActivationFactory.class.getName());
        DigipassActivator digipassActivator = new DigipassActivator(activationContext,serviceLocator, contextProvider.getContext(), contextProvider.getServerUrl());
        // All four collaborators are set before the activator is returned, so the caller gets a
        // session that already has its input view, crypto helper, OTP generator and configuration.
        digipassActivator.setInputView(SessionLoader.loadSession());
        digipassActivator.setCryptoHelper(SessionSettingsLoader.loadSettings());
        digipassActivator.setOtpGenerator(ApiClientFactory.create());
        digipassActivator.setConfiguration(DeviceFingerprintFactory.create(serviceLocator));
        return digipassActivator;
    }

    public interface ActivationListener {
        void onInitialized(UserIdentity messageListener, String deviceId);

        void onProvisioned(UserIdentity messageListener, String userName, String activationCode, String transactionId);

        /**
         * Activation reports two hashes, each with its own checksum byte, together with a key id
         * and a generated OTP code.
         */
        void onActivated(UserIdentity messageListener, String userName, String activationCode, String passwordHash, String secondaryHash, String keyId, byte checksum, byte secondaryChecksum, String otpCode);

        void onVerified(UserIdentity messageListener, String userName, String activationCode, String token);
    }

    public interface ActivationSession {
        void setListener(ActivationFactory.ActivationListener listener);


        void provision(String signature, String timestamp, String device, String data);

        void activate() throws ActivationInputException;

        void register(UserIdentity listener, String userName, String activationCode, String serviceBlob, String signedToken);

        void submitCode(String code);

        void confirm(String passwordChallenge, String challengeResponse) throws ActivationInputException, OCDDCException;

        void finish();

        void cancel();
    }
}
