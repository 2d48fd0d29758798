package com.cyvevex.orchestration.client.flows.remote_authentication;

import orchestration.support.Result;

public interface RemoteAuthenticationCallback {
    /**
     * Called when the authentication cannot continue.
     *
     * @param reason The reason the authentication is outdated.
     */
    void onSessionOutdated(final SessionOutdatedReason reason);

    /**
     * Called when the remote authentication service returns an error.
     *
     * @param error The error returned by the remote authentication service
     */
    void onError(final Result error);

    /**
     * Called when the requesting channel session is ready.
     *
     * @param qrCodeData The data to represent as a QR code, in order to scan it from the requesting device.
     */
    void onSessionReady(final String qrCodeData);

    /**
     * Called when the remote authentication has been cancelled.
     * This can happen when the requesting device cancels the remote authentication.
     */
    void onCancelled();

    /**
     * Called when the remote authentication service asks for user challenge.
     * Requests confirmation from the user.
     *
     * @param message The message to present to the user.
     */
    void onChallenge(final String message, final ConfirmationHandler confirmationChallenge);

    /**
     * Called when the remote authentication is complete.
     */
    void onSuccess(final SuccessSessionState sessionState);

    /**
     * A refusal is reported through onSuccess with Refused, not through onError or onCancelled.
     */
    enum SuccessSessionState {
        Accepted, Refused
    }

    /**
     * This type is separate from SuccessSessionState although the names overlap. Expired and
     * Unknown exist only here.
     */
    enum SessionOutdatedReason {
        Expired, Accepted, Refused, Unknown
    }

    /**
     * Handed over with onChallenge. The user's answer goes back by calling accept or refuse on it.
     */
    interface ConfirmationHandler{
        void accept();
        void refuse();
    }
}
