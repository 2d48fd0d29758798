/*
 * Runs the biometric prompt for an activity through BiometricAuthenticator and reports the outcome
 * to one ResultListener. schedulePrompt posts showPrompt to the main looper. showPrompt builds a
 * PromptConfig from string resources and starts authentication with a CallbackForwarder, which
 * relays each of the five callbacks unchanged to the listener. An SDK exception thrown while
 * showing comes back through listener.onError, while canAuthenticate turns one into false.
 */
package com.cyvevex.orchestration.client.internal.protections.biometric;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import biometricapi.AuthCallback;
import biometricapi.PromptConfig;
import biometrics.BiometricAuthenticator;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;

import resources.Strings;

/**
 * Shows and cancels the biometric prompt for a {@link FragmentActivity} and forwards its results
 * to a {@link ResultListener}.
 */
public class BiometricPromptController {

    /**
     * Set once in the constructor; every prompt result and every showPrompt failure ends up here.
     */
    public final ResultListener listener;

    /**
     * Shows the biometric prompt from a task posted to the main looper.
     */
    public void schedulePrompt(final FragmentActivity activity) {
        // Posting defers showPrompt to a later main-thread turn even when called on the main
        // thread, so the activity may be finishing by then; showPrompt does not check for that.
        new Handler(Looper.getMainLooper()).post(() -> BiometricPromptController.this.showPrompt(activity));
    }

    public void cancelPrompt() {
        // A static call, so it is not tied to this controller or to the prompt it showed.
        BiometricAuthenticator.cancel();
    }

    public boolean canAuthenticate(FragmentActivity activity) {
        // Both hardware and enrolled biometrics are required, and an SDK exception from either
        // check counts as unavailable rather than propagating.
        try {
            return BiometricAuthenticator.isHardwareDetected(activity)
                    && BiometricAuthenticator.hasEnrolledBiometrics(activity);
        } catch (BiometricSensorSDKException e) {
            return false;
        }
    }

    public BiometricPromptController(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static so it can reach the enclosing controller's listener; each showPrompt creates a
     * new one.
     */
    public class CallbackForwarder implements AuthCallback {

        @Override
        public void onError(int errMsgId, String errString) {
            listener.onError(errMsgId, errString);
        }

        @Override
        public void onSuccess() {
            listener.onSuccess();
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }

        @Override
        public void onHelp(int helpMsgId, String helpString) {
            listener.onHelp(helpMsgId, helpString);
        }

        @Override
        public void onLockout() {
            listener.onLockout();
        }
    }

    private void showPrompt(FragmentActivity activity) {
        try {
            PromptConfig.Builder promptBuilder = new PromptConfig.Builder();

            // The builder is reused below, so the described prompt keeps this title, cancel text
            // and failure text and only adds the description.
            PromptConfig defaultPrompt = promptBuilder.setTitle(activity.getString(Strings.orch_biometric_title))
                    .setNegativeButtonText(activity.getString(Strings.orch_biometric_btn_cancel))
                    .setFailureText(activity.getString(Strings.orch_biometric_failed)).build();

            PromptConfig prompt;
            // An empty description resource falls back to the prompt without a description.
            if (!activity.getString(Strings.orch_biometric_description).isEmpty()) {
                prompt = promptBuilder.setDescription(activity.getString(Strings.orch_biometric_description)).build();
            } else {
                prompt = defaultPrompt;
            }
            BiometricAuthenticator.authenticate(new CallbackForwarder(), activity, prompt);

        } catch (BiometricSensorSDKException e) {
            // Failures while building or starting the prompt reach the listener through the same
            // onError path as authentication errors, using the exception's code and message.
            listener.onError(e.getErrorCode(), e.getMessage());
        }
    }

    public interface ResultListener {
        void onSuccess();
        void onError(int errMsgId, String errString);
        void onCancel();
        void onHelp(int helpMsgId, String helpString);
        void onLockout();
    }
}
