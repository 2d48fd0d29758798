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
import messaging.MessageListener;

public class ActivationFactory {

    public static ActivationFactory.ActivationSession createActivator(ActivationKeyMaterial keyStore, ServiceLocator serviceLocator) {
        // The lookup key is this class's name. The registered object must be a ContextProvider or
        // the cast throws.
        ContextProvider contextProvider = (ContextProvider)serviceLocator.lookup(ActivationFactory.class.getName());
        DigipassActivator digipassActivator = new DigipassActivator(keyStore,serviceLocator, contextProvider.getContext(), contextProvider.getServerUrl());
        // All four collaborators are set before the activator is returned.
        digipassActivator.setInputView(SessionLoader.loadSession());
        digipassActivator.setCryptoHelper(SessionSettingsLoader.loadSettings());
        digipassActivator.setOtpGenerator(ApiClientFactory.create());
        digipassActivator.setConfiguration(DeviceFingerprintFactory.create(serviceLocator));
        // No listener is set here, so the caller supplies it through setListener.
        return digipassActivator;
    }

    public interface ActivationListener {
        void onInitialized(MessageListener messageListener, String value);

        void onProvisioned(MessageListener messageListener, String value1, String value2, String value3);

        void onActivated(MessageListener messageListener, String value1, String value2, String value3, String value4, String value5, byte flag1, byte flag2, String value6);

        void onVerified(MessageListener messageListener, String value1, String value2, String value3);
    }

    public interface ActivationSession {
        void setListener(ActivationFactory.ActivationListener listener);


        void provision(String value1, String value2, String value3, String value4);

        void activate() throws ActivationInputException;

        void register(MessageListener listener, String value1, String value2, String value3, String value4);

        void submitCode(String code);

        void confirm(String code, String value) throws ActivationInputException, OCDDCException;

        void finish();

        void cancel();
    }
}
