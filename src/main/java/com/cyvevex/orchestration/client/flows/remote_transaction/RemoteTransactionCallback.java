/*
 * Listener for a remote transaction: it receives the created transaction id, challenge messages
 * paired with a ConfirmationHandler offering accept or refuse, and outcome calls for success,
 * cancellation, errors and outdated sessions.
 */
package com.cyvevex.orchestration.client.flows.remote_transaction;

import orchestration.support.Result;

public interface RemoteTransactionCallback {
    enum SessionOutdatedReason {
        Expired, Accepted, Refused, Unknown
    }

    enum SuccessTransactionState{
        Accepted, Refused
    }

    interface ConfirmationHandler {
        void accept();

        void refuse();
    }

    void onTransactionCreated(final String transactionId);

    void onChallenge(final String message, final ConfirmationHandler confirmationChallenge);

    void onError(final Result orchestrationError);

    void onSuccess(final SuccessTransactionState sessionState);

    void onCancelled();

    void onSessionOutdated(final SessionOutdatedReason sessionOutdatedReason);
}
