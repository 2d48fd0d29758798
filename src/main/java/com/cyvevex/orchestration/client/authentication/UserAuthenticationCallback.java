package com.cyvevex.orchestration.client.authentication;

import orchestration.support.InputFailure;
import userauth.AuthenticationResult;

/**
 * Callback used to authenticate the local user
 */
public interface UserAuthenticationCallback {
    /**
     * PASSWORD is the only authentication type, so onAuthentication can only ever receive PASSWORD
     * as its type.
     */
    enum UserAuthentication {
        PASSWORD
    }

    /**
     * Called when the user must be authenticated
     *
     * @param type the user authentication type
     * @param done the done operation
     * @param mustVerifyUser whether the user must be verified
     */
    void onAuthentication(final UserAuthentication type, final AuthenticationResult done, final boolean mustVerifyUser);

    /**
     * Called when an input failure occurred
     *
     * @param failure the input failure
     */
    void onFailure(InputFailure failure);
}
