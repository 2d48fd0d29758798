/*
 * Drives one step of user authentication or registration. startAuthentication or startRegistration
 * looks up the provider source and the host in the ServiceLocator and picks a step object for the
 * user's protection type. It then either processes that step through a StepHandler or posts a
 * password request to the host callback on the main thread. This object later receives the entered
 * input through onInput and onSubmit. The validating flag, set by whichever start method ran last,
 * decides whether PinValidator may reject that input.
 */
package app.orchestration;

import android.os.Handler;
import android.os.Looper;

import com.cyvevex.orchestration.client.authentication.UserAuthenticationCallback;
import com.cyvevex.orchestration.client.exceptions.InputException;
import com.cyvevex.orchestration.client.internal.authentication.UserAuthenticationMethods$Local$Types;

import yb.Texts;
import userauth.AuthenticationResult;
import validation.PinValidator;
import orchestration.support.InputFailure;

/**
 * Authentication step that shows the pinpad matching the user's protection method
 * (biometric, no-pin, or password), or asks the listener for the password.
 */
public class PasswordAuthStep implements AuthenticationResult {

    /**
     * Set by each start method; its callback receives password requests and input failures.
     */
    public AuthenticationSource host;
    public StepHandler.StepListener prompt;
    /**
     * True only after startRegistration, so PinValidator rejection in onInput applies to new
     * passwords and not to authentication.
     */
    public boolean validating;

    /**
     * Rejected input is not shown: the host callback gets an InputFailure wrapping an
     * InputException with a fixed code. Other input goes to prompt, which must also be a
     * StepHandler.StepView or the cast throws ClassCastException.
     */
    @Override
    public void onInput(CharSequence input) {
        if (validating && PinValidator.isRejected(input)) {
            host.getCallback().onFailure(new InputFailure(new InputException(getInputExceptionMessage(), -8018)));
        } else {
            ((StepHandler.StepView) prompt).showMessage(input);
        }
    }

    /**
     * Passes this object to the host callback as the receiver of the password, with false where
     * requestNewPassword passes true.
     */
    private void requestPassword() {
        host.getCallback().onAuthentication(UserAuthenticationCallback.UserAuthentication.PASSWORD, this, false);
    }

    private void requestNewPassword() {
        host.getCallback().onAuthentication(UserAuthenticationCallback.UserAuthentication.PASSWORD, this, true);
    }

    /**
     * Submission goes straight to the prompt's success handler, with no check on the input.
     */
    @Override
    public void onSubmit() {
        prompt.onSuccess();
    }

    /**
     * Providers are looked up under this class's name and the host under AuthenticationSourceKey's name,
     * so both entries must already be in the locator.
     */
    public void startAuthentication(ServiceLocator serviceLocator, UserAuthenticationState userAuthState) {
        // Both lookups are cast without checks, so a wrong entry type under either key throws
        // ClassCastException here.
        ProviderSource providerSource = (ProviderSource) serviceLocator.lookup(PasswordAuthStep.class.getName());
        host = (AuthenticationSource) serviceLocator.lookup(AuthenticationSourceKey.class.getName());
        prompt = userAuthState.getProtection();
        // Clears any validating flag left by an earlier registration, so onInput never rejects
        // input during authentication.
        validating = false;
        ListenerHolder listenerHolder;
        // BIOMETRIC and NO_PIN get their own step objects; every other type, PASSWORD included,
        // gets a pinpad with no confirm text.
        switch (userAuthState.getType()) {
            case BIOMETRIC -> listenerHolder = new BiometricStep();
            case NO_PIN -> listenerHolder = new NoPinStepState();
            default -> listenerHolder = new PinpadStep(Texts.orch_pinpad_text_authentication, null);
        }
        listenerHolder.setListener(providerSource.getProvider());
        StepHandler checker = CheckerFactory.createChecker(listenerHolder);
        // Tracks the method actually used, so the fallback below can turn a biometric or no-pin
        // request into a password one.
        UserAuthenticationMethods$Local$Types effectiveType = userAuthState.getType();
        
        // Fall back to a password pinpad if the chosen method cannot handle the credential
        if (!checker.canHandle(userAuthState.getCredential())) {
            listenerHolder = new PinpadStep(Texts.orch_pinpad_text_authentication, null);
            listenerHolder.setListener(providerSource.getProvider());
            checker = CheckerFactory.createChecker(listenerHolder);
            effectiveType = UserAuthenticationMethods$Local$Types.PASSWORD;
        }
        
        // For example, a BIOMETRIC request whose checker cannot handle the credential falls back
        // to PASSWORD. If the host lists PASSWORD authentication, the callback is asked later on
        // the main thread, after this method returns; otherwise the pinpad is processed right
        // away.
        if (effectiveType == UserAuthenticationMethods$Local$Types.PASSWORD
                && host.getAuthentications().contains(UserAuthenticationCallback.UserAuthentication.PASSWORD)) {
            // Ask the listener for the password
            new Handler(Looper.getMainLooper()).post(() -> requestPassword());
        } else {
            // Show the pinpad
            checker.processStep(userAuthState.getCredential(), userAuthState.getProtection());
        }
    }

    /**
     * Sets validating so that new input passes through PinValidator in onInput. Only PASSWORD
     * protection is handled; any other type throws a RuntimeException whose message comes from
     * getUnmanagedText.
     */
    public void startRegistration(ServiceLocator serviceLocator, UserAuthenticationState userAuthState) {
        ProviderSource providerSource = (ProviderSource) serviceLocator.lookup(PasswordAuthStep.class.getName());
        host = (AuthenticationSource) serviceLocator.lookup(AuthenticationSourceKey.class.getName());
        validating = true;
        prompt = userAuthState.getProtection();
        switch (userAuthState.getType()) {
            case PASSWORD -> {
                boolean passwordViaCallback = host.getAuthentications()
                        .contains(UserAuthenticationCallback.UserAuthentication.PASSWORD);
                // isEnabled selects the update title and confirm text when true and the
                // registration pair when false.
                int titleRes = userAuthState.isEnabled()
                        ? Texts.orch_pinpad_text_update : Texts.orch_pinpad_text_registration;
                int confirmRes = userAuthState.isEnabled()
                        ? Texts.orch_pinpad_text_update_confirm : Texts.orch_pinpad_text_registration_confirm;
                ListenerHolder holder = new PinpadStep(titleRes, confirmRes);
                holder.setListener(providerSource.getProvider());
                StepHandler checker = CheckerFactory.createChecker(holder);
                if (passwordViaCallback) {
                    // Ask the listener for the new password
                    new Handler(Looper.getMainLooper()).post(() -> requestNewPassword());
                } else {
                    // Show the pinpad
                    checker.processStep(userAuthState.getCredential(), userAuthState.getProtection());
                }
            }
            default -> throw new RuntimeException(getUnmanagedText());
        }
    }

    /**
     * Message for the InputException raised in onInput. Each table entry is XORed with 0x53,
     * increased by 180, reduced by its index, then cut to a byte.
     */
    public static String getInputExceptionMessage() {
        byte[] buffer = new byte[29];
        int[] d = {34,147,219,60,151,234,228,32,151,229,154,153,156,155,159,236,47,149,130,44,132,149,144,157,215,222,216,152,194};
        for (int i = 0; i < 29; i++) buffer[i] = (byte)((((d[i] ^ 0x53) + 180) - i));
        return new String(buffer);
    }

    /**
     * Message for the unsupported-type exception in startRegistration; the table entries are
     * copied to bytes unchanged.
     */
    public static String getUnmanagedText() {
        byte[] buffer = new byte[42];
        int[] d = {85,115,101,114,65,117,116,104,101,110,116,105,99,97,116,105,111,110,77,101,116,104,111,100,80,97,114,
                97,109,115,32,110,111,116,32,109,97,110,97,103,101,100};
        for (int i = 0; i < 42; i++) buffer[i] = (byte) d[i];
        return new String(buffer);
    }
}
