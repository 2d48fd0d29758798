/*
 * Drives a multi-step Digipass activation for one user identity, from local password registration
 * through server session creation, device registration and key derivation to final password and
 * OTP generation. activate validates the user name and activation password and starts password
 * registration, whose step view captures the entered password and the device profile's id and
 * challenge. register creates a server session from those and stores the encrypted key and
 * transaction id, provision uses them to register the device, verify the signed payload and derive
 * three keys, and confirm consumes the keys and the captured password to seed two digipasses and
 * produce the final hashes and OTP. Every step reports through the listener from setListener, and
 * the four collaborator setters must run before the steps that use them; the static getters
 * rebuild fixed message and tag strings from integer tables on each call.
 */
package com.cyvevex.orchestration.client.internal.digipass;

import android.content.Context;

import app.orchestration.Constants;
import app.orchestration.ByteCodec;
import app.orchestration.ListenerLocator;
import app.orchestration.DataCollector;
import app.orchestration.DeviceBindingHelper;
import app.orchestration.DigipassSigner;
import app.orchestration.JsonMessageBuilder;
import app.orchestration.LabeledValue;
import app.orchestration.MainThreadExecutor;
import orchestration.OrchestrationHelper;
import app.orchestration.PasswordAuthStep;
import app.orchestration.Preconditions;
import app.orchestration.ProtocolConstants;
import app.orchestration.ServiceFactory;
import app.orchestration.ServiceLocator;
import app.orchestration.SessionSettings;
import app.orchestration.StepHandler;
import app.orchestration.UserAuthenticationState;
import app.orchestration.VersionProvider;

import tasks.TaskExecutor;

import crypto.CryptoResult;
import crypto.ParsedMessage;
import crypto.SignedResult;

import activation.ActivationKeyMaterial;

import com.cyvevex.dsapp.client.exceptions.DSAPPException;
import com.cyvevex.orchestration.client.exceptions.ActivationInputException;
import com.cyvevex.orchestration.client.exceptions.PasswordException;
import com.cyvevex.orchestration.client.flows.CryptoAppIndex;
import com.cyvevex.orchestration.client.internal.authentication.UserAuthenticationMethods$Local$Provider;
import com.cyvevex.orchestration.client.internal.authentication.UserAuthenticationMethods$Local$Types;
import com.cyvevex.orchestration.client.internal.cddc.constants.OCDDCPasswordFormat;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;

import headers.MessageHeader;

import messages.ErrorReporter;
import messages.MessageParser;

import messaging.UserIdentity;

import orchestration.support.Result;

import dsapp.DsappClient;

import sessions.DeviceChallenge;
import sessions.SessionResult;

import pin.PinValidator;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Keeps mutable per-activation state in public fields; one instance serves a single activation,
 * since each step reads values that an earlier step stored.
 */
public class DigipassActivator implements ActivationFactory.ActivationSession {

    /**
     * Taken from the activation context; the constructor may fill in its version, and every
     * callback and digipass connection is keyed on it.
     */
    public final UserIdentity userIdentity;
    /**
     * Receives progress events; installed by setListener and cleared by finish.
     */
    public ActivationFactory.ActivationListener callback;
    public final ServiceLocator session;
    public final Context androidContext;
    public final String bindingKey;
    public final DigipassFacade digipassFacade;
    public final TaskExecutor executor;

    public final String activationPassword;

    /**
     * Converted in confirm into one index value that both digipasses use.
     */
    public final CryptoAppIndex appIndex;

    /**
     * Set by provision from the sign result's key and used as the first argument of every
     * PinValidator call in confirm and as the key of both digipasses.
     */
    public byte[] initialKey;
    /**
     * Starts as the verified data in provision; confirm replaces it with the primary encryption
     * result, which then seeds the challenge digipass.
     */
    public byte[] activationKey;
    /**
     * Starts from the same verified data; confirm replaces it with the password-bound secondary
     * result, which seeds the password digipass and yields the key digest.
     */
    public byte[] signingKey;

    /**
     * Filled from the device profile when the password arrives, then sent to createSession and
     * registerDevice.
     */
    public String deviceId;
    public String challenge;

    /**
     * Both come from createSession in register and are consumed by provision; they keep their
     * earlier values if session creation fails and reportError returns.
     */
    public String encryptedKey;
    public String transactionId;

    /**
     * Stored by register and echoed back in onVerified and onActivated.
     */
    public String userName;
    public String activationCode;
    /**
     * Holds the entered password from showMessage until confirm's finally block wipes it; a
     * StringBuilder lets the characters be overwritten in place.
     */
    public StringBuilder passwordBuffer;
    /**
     * Outputs of confirm: the challenge digipass response and the password digipass password, both
     * passed to onActivated.
     */
    public String passwordHash;
    public String secondaryHash;

    /**
     * Injected through the setters below; inputView is needed as soon as the password arrives, the
     * other three only by buildOtpCode during confirm.
     */
    public DataCollector inputView;
    public SessionSettings cryptoHelper;
    public LabeledValue configuration;
    public DigipassSigner otpGenerator;

    public DigipassActivator(
            ActivationKeyMaterial activationContext,
            ServiceLocator session,
            Context androidContext,
            String bindingKey) {

        this.userIdentity = activationContext.getIdentity();

        // A version already present in userIdentity is kept. One is resolved from the session only
        // when none is set.
        if (this.userIdentity.getVersion() == null) {
            this.userIdentity.setVersion(new VersionProvider().resolveVersion(session));
        }

        this.activationPassword = activationContext.getPassword();
        this.appIndex = activationContext.getAppIndex();
        this.session = session;
        this.androidContext = androidContext;
        this.bindingKey = bindingKey;
        // Each activator has its own facade; connectPrimary and connectSecondary are always called
        // on it with the stored identity and session.
        this.digipassFacade = new DigipassFacade();
        // Supplies the task that runScheduledTask posts once password registration succeeds.
        this.executor = activationContext.getExecutor();
    }

    @Override
    public void activate() throws ActivationInputException {

        // Checks run in order, each with its own activation error code: empty or null user name
        // -8010, bad format -8011, empty or null password -8012.
        String username = userIdentity.getUserName();
        if (username == null || username.isEmpty()) {
            throw new ActivationInputException(getEmptyUserNameMessage(), -8010);
        }
        if (!Preconditions.isValidFormat(username)) {
            throw new ActivationInputException(getInvalidUserNameMessage(), -8011);
        }
        if (activationPassword == null || activationPassword.isEmpty()) {
            throw new ActivationInputException(getMissingInputMessage(), -8012);
        }
        // Unmapped DSAPP codes go to reportError with the failure tag; if that returns, activation
        // continues. Validator code -5706 maps to the same -8012 code and message as an empty
        // password.
        try {
            DsappClient.validate(activationPassword);
        } catch (DSAPPException e) {
            int errorCode = e.getErrorCode();

            // Example: validator error -5707 surfaces as ActivationInputException -8013 carrying
            // the key error message.
            if (errorCode == -5707) {
                throw new ActivationInputException(getKeyErrorMessage(),
                        -8013);
            }
            if (errorCode == -5706) {
                throw new ActivationInputException(getMissingInputMessage(),
                        -8012);
            }
            if (errorCode == -4528) {
                throw new ActivationInputException(getInvalidPasswordMessage(),
                        -8014);
            }
            ErrorReporter.reportError(e, getFailureTag());
        }
        // Registers a local Android password for this identity; the step view below receives the
        // outcome.
        PasswordAuthStep authStep = new PasswordAuthStep();
        UserAuthenticationState authState = new UserAuthenticationState();
        authState.setType(UserAuthenticationMethods$Local$Types.PASSWORD);
        authState.setProvider(UserAuthenticationMethods$Local$Provider.ANDROID);
        authState.setCredential(userIdentity);
        // Bridges the registration outcome back into this activator; onFailure has no body, so a
        // failed registration raises no event here.
        authState.setProtection(new StepHandler.StepView() {
            @Override
            public void onSuccess() {
                // Success hands control to the executor's task on the main thread.
                DigipassActivator.this.runScheduledTask();
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onCancel() {
                // Cancellation reports result -8002 to the session's listener.
                DigipassActivator.this.showError();
            }

            @Override
            public void showMessage(CharSequence message) {
                // The entered password arrives here; an empty message is rejected before anything
                // is stored.
                Preconditions.requireNonEmpty(message,
                        DigipassActivator.getPasswordFormatTag());
                // Copied into a mutable buffer so clearPasswordBuffer can overwrite it after
                // confirm.
                passwordBuffer = new StringBuilder(message);

                // The digits test runs first, so a six-digit entry is reported as NUMERIC with
                // length 6; only entries failing both tests fall to ANY.
                if (ByteCodec.isDigits(passwordBuffer)) {
                    inputView.setPasswordEntropy(
                            OCDDCPasswordFormat.NUMERIC, passwordBuffer.length());
                } else if (ByteCodec.isAlphanumeric(passwordBuffer)) {
                    inputView.setPasswordEntropy(
                            OCDDCPasswordFormat.ALPHANUMERIC, passwordBuffer.length());
                } else {
                    inputView.setPasswordEntropy(
                            OCDDCPasswordFormat.ANY, passwordBuffer.length());
                }
                // The profile read supplies the device id and challenge that register later sends;
                // if it fails and reportError returns, both fields keep their previous values.
                try {
                    DeviceChallenge challengeResponse = DsappClient.currentProfile();
                    DigipassActivator.this.deviceId = challengeResponse.getDeviceId();
                    DigipassActivator.this.challenge = challengeResponse.getChallenge();
                } catch (DSAPPException e) {
                    ErrorReporter.reportError(e, getDebugTag());
                }
                // Reports the field, so the listener sees whatever deviceId holds after the try.
                DigipassActivator.this.callback.onInitialized(userIdentity, deviceId);
            }
        });
        // Later steps depend on what the step view stores: register needs deviceId and challenge,
        // confirm needs passwordBuffer.
        authStep.startRegistration(session, authState);
    }

    @Override
    public void cancel() {
        // Hands the identity to the service built from the session through addUser.
        ServiceFactory.createService(session).addUser(userIdentity);
    }

    @Override
    public void finish() {
        // Drops the listener; further callback use needs a new setListener call first.
        callback = null;
    }

    @Override
    public void submitCode(String identity) {
        // Marks both digipasses tied to the stored userIdentity as post-activated.
        DigipassFacade.Digipass.DigipassStatus status =
                DigipassFacade.Digipass.DigipassStatus.POSTACTIVATED;

        digipassFacade.connectPrimary(userIdentity, session).setStatus(status);
        digipassFacade.connectSecondary(userIdentity, session).setStatus(status);
    }

    @Override
    public void confirm(String passwordChallenge, String challengeResponse) throws ActivationInputException, OCDDCException {
        // Relies on provision having set the three keys and on showMessage having filled
        // passwordBuffer; however confirm exits, the password is wiped in finally.
        MessageParser parser;
        ParsedMessage parsedPrimary;
        MessageHeader primaryHeader;
        ParsedMessage parsedSecondary;
        MessageHeader secondaryHeader;
        // Local that shadows the field: here it holds the hardware fingerprint, not the profile
        // device id.
        String deviceId;
        String errorMessage;
        int statusCode;

        try {
            parser = new MessageParser();
            // Both incoming messages are parsed and status-checked before any key work, so a bad
            // second message aborts before any key changes.
            parsedPrimary = parser.parse(passwordChallenge);
            ErrorReporter.checkStatus(parsedPrimary.getStatus(), getLogTag());
            primaryHeader = parsedPrimary.getHeader();
            parsedSecondary = parser.parse(challengeResponse);
            ErrorReporter.checkStatus(parsedSecondary.getStatus(), getLogTag());
            secondaryHeader = parsedSecondary.getHeader();
            // Built from the same context and binding key as in provision, so both steps bind to
            // the same fingerprint source.
            deviceId = new DeviceBindingHelper(this.androidContext, this.bindingKey).getHardwareFingerprint();
            // Primary step uses initialKey and activationKey with the first header and no
            // password; its data replaces activationKey and its checksum goes to onActivated.
            CryptoResult primaryResult = PinValidator.encryptWith(
                    this.initialKey, this.activationKey, primaryHeader, null, deviceId);
            ErrorReporter.checkStatus(primaryResult.getStatus(), getTagLabel());
            byte[] result = this.activationKey = primaryResult.getData();
            byte checksum = PinValidator.derive(this.initialKey, result).getChecksum();
            // Secondary step binds the entered password to the signing key with the second header.
            CryptoResult secondaryResult = PinValidator.encryptWith(this.initialKey, this.signingKey,
                    secondaryHeader, this.passwordBuffer, deviceId);
            // Known password-policy statuses map to activation codes; e.g. -4026 throws -8016 with
            // the short-password template filled with this tag and -4026. Any other status goes to
            // checkStatus.
            errorMessage = getPrimaryTag();
            statusCode = secondaryResult.getStatus();
            if (statusCode == -4027) {
                throw new ActivationInputException(
                        formatMessage(getPasswordRejectedMessage(), errorMessage, statusCode), -8017);
            }
            if (statusCode == -4026) {
                throw new ActivationInputException(
                        formatMessage(getShortPasswordMessage(), errorMessage, statusCode), -8016);
            }
            if (statusCode == -4025) {
                throw new ActivationInputException(
                        formatMessage(getNullPasswordMessage(), errorMessage, statusCode), -8015);
            }
            if (statusCode == -4028) {
                throw new ActivationInputException(
                        formatMessage(getWeakPasswordMessage(), errorMessage, statusCode), -8018);
            }
            ErrorReporter.checkStatus(statusCode, errorMessage);
            // One index value serves as both the crypto application index and the index for response and
            // password generation on both digipasses.
            int indexValue = OrchestrationHelper.toIndexValue(this.appIndex);
            // signingKey changes only after the secondary status passed, so a policy failure
            // leaves it as provision set it while activationKey has already changed.
            byte[] signingResult = this.signingKey = secondaryResult.getData();
            byte secondaryChecksum = PinValidator.derive(this.initialKey, signingResult).getChecksum();
            // The challenge digipass is seeded with the new activationKey and answers
            // passwordChallenge.
            DigipassFacade.ChallengeDigipass challengeDigipass =
                    this.digipassFacade.connectSecondary(this.userIdentity, this.session);
            challengeDigipass.setCryptoAppIndex(indexValue);
            challengeDigipass.setKey(this.initialKey);
            challengeDigipass.setSeed(this.activationKey);

            try {
                this.passwordHash = challengeDigipass.generateResponse(indexValue, passwordChallenge)
                                .getPassword();
            } catch (PasswordException e) {
                // Wrapped unchecked, so it leaves confirm outside the declared exceptions; finally
                // still wipes the password.
                throw new RuntimeException(getExceptionMessage(), e);
            }
            // The password digipass is seeded with the new signingKey and generates from the
            // buffered password and challengeResponse.
            DigipassFacade.PasswordDigipass passwordDigipass =
                    this.digipassFacade.connectPrimary(this.userIdentity, this.session);
            passwordDigipass.setCryptoAppIndex(indexValue);
            passwordDigipass.setKey(this.initialKey);
            passwordDigipass.setSeed(this.signingKey);
            try {
                this.secondaryHash = passwordDigipass
                        .generatePassword(this.passwordBuffer, indexValue, challengeResponse)
                        .getPassword();
            } catch (PasswordException e) {
                throw new RuntimeException(getExceptionMessage(), e);
            }
            // The key digest comes from the final signingKey; buildOtpCode needs the injected
            // collaborators, so a missing setter fails here after both hashes were stored.
            String keyId = PinValidator.derive(this.initialKey, this.signingKey).getKeyDigest();
            String otpCode = buildOtpCode();
            this.callback.onActivated(this.userIdentity, this.userName, this.activationCode, this.passwordHash,
                    this.secondaryHash, keyId, checksum, secondaryChecksum, otpCode);
        } finally {
            // Runs on success and on every exception, so the buffered password is wiped whichever
            // way confirm exits.
            clearPasswordBuffer();
        }
    }

    @Override
    public void provision(String signature, String timestamp, String device, String data) {
        // Needs register to have stored encryptedKey and transactionId; if registerDevice fails
        // and reportError returns, verification still runs.
        try {
            DsappClient.registerDevice(this.deviceId,
                    this.transactionId,
                    timestamp,
                    this.encryptedKey);
        } catch (DSAPPException e) {
            ErrorReporter.reportError(e, getProviderName());
        }
        // This stays null when verifyPayload fails and reportError returns, and the null is then passed
        // to parse.
        String signedData = null;
        try {
            // Verifies the server payload with the encrypted key from register; the bytes become
            // text in the platform default charset.
            byte[] signedBytes = DsappClient.verifyPayload(
                    this.encryptedKey, signature, device, data);
            signedData = new String(signedBytes);
        } catch (DSAPPException e) {
            ErrorReporter.reportError(e, getErrorLabel());
        }
        MessageParser parser = new MessageParser();
        ParsedMessage parsedMessage = parser.parse(signedData);
        ErrorReporter.checkStatus(parsedMessage.getStatus(), getLogTag());
        MessageHeader header = parsedMessage.getHeader();
        // Signing time is a constant default, and the fingerprint source matches the one confirm
        // uses.
        long signingTime = Constants.defaultResult();
        DeviceBindingHelper helper = new DeviceBindingHelper(this.androidContext, this.bindingKey);
        String hardwareFingerprint = helper.getHardwareFingerprint();
        SignedResult verifyResult = PinValidator.sign(header,
                null, hardwareFingerprint, (byte)0, signingTime);
        ErrorReporter.checkStatus(verifyResult.getStatus(), getSignatureLabel());
        // Activation and signing keys both start from the verified data; confirm later derives a
        // separate value for each.
        this.initialKey = verifyResult.getKey();
        this.activationKey = verifyResult.getData();
        this.signingKey = verifyResult.getData();
        // Reports the verify token with the user name and activation code stored by register.
        this.callback.onVerified(this.userIdentity, this.userName, this.activationCode, verifyResult.getToken());
    }

    @Override
    public void register(UserIdentity messageListener, String userName, String activationCode, String serviceBlob, String signedToken) {
        // Stored first, so later callbacks carry them even if session creation fails.
        this.userName = userName;
        this.activationCode = activationCode;
        try {
            // Sends whatever deviceId and challenge hold after the password step, plus the
            // activation password given at construction.
            SessionResult result = DsappClient.createSession(
                    this.deviceId,
                    this.challenge,
                    serviceBlob,
                    activationCode,
                    this.activationPassword,
                    signedToken);
            this.encryptedKey = result.getEncryptedKey();
            this.transactionId = result.getTransactionId();
        } catch (DSAPPException e) {
            ErrorReporter.reportError(e, getEnrollmentErrorLabel());
        }
        // The listener receives the messageListener argument rather than the stored identity, and
        // the transaction id, which stays at its previous value if createSession failed and
        // reportError returned.
        this.callback.onProvisioned(messageListener,
                userName,
                activationCode,
                this.transactionId);
    }

    @Override
    public void setListener(ActivationFactory.ActivationListener newCallback) {
        // requireListener checks the new listener with this message, and its return value becomes
        // the callback.
        String errorMsg = getAuthorizationTag();
        this.callback = Preconditions.requireListener(newCallback, errorMsg);
    }

    /**
     * Message for requireListener in setListener. Each table value is raised by 120, kept to 8
     * bits and rotated left two bits, then the bytes become a String in the default charset.
     */
    public static String getAuthorizationTag() {
        byte[] data = new byte[25];
        int[] encoded = {
                216, 96, 165, 226, 37, 224, 165, 99, 36, 155, 226, 100,
                165, 225, 35, 225, 36, 144, 226, 100, 144, 35, 229, 163, 163
        };

        for (int i = 0; i < 25; i++) {
            int t0 = (encoded[i] + 120) & 0xFF;
            int rotated = (t0 << 2) | (t0 >> 6);
            int final0 = rotated & 0xFF;
            data[i] = (byte) final0;
        }

        return new String(data);
    }

    /**
     * Builds result -8002 with no payload and delivers it on the main thread.
     */
    public final void showError() {
        final Result error = new Result(-8002, null);
        new MainThreadExecutor().post(() -> {
            DigipassActivator.this.displayError(error);
        });
    }

    public final void runScheduledTask() {
        // Posting runs the executor task on the main thread.
        new MainThreadExecutor().post(() -> DigipassActivator.this.executor.runTask());
    }

    // Overwrites the entered password before releasing the buffer.
    public final void clearPasswordBuffer() {
        // A null buffer means nothing was entered or it was already wiped, so there is nothing to
        // clear.
        if (this.passwordBuffer == null) {
            return;
        }
        // Example: a four-character buffer becomes four '0' characters, then is emptied and
        // released.
        for (int i = 0; i < this.passwordBuffer.length(); i++)
            this.passwordBuffer.setCharAt(i, '0');
        this.passwordBuffer.delete(0, this.passwordBuffer.length());
        this.passwordBuffer.setLength(0);
        this.passwordBuffer = null;
    }

    private void displayError(Result result) {
        // The listener found through the session passes through Preconditions.check with a message
        // before receiving the result.
        Preconditions.check(
                ListenerLocator.locate(this.session),
                getPasswordMissingMessage()
        ).onResult(result);
    }

    public final String formatMessage(String template, String tag, int code) {
        // Locale.ENGLISH keeps the numeric code in ASCII digits whatever the device locale; tag
        // fills the first format argument and code the second.
        return String.format(Locale.ENGLISH, template, tag, code);
    }

    /**
     * reportError tag when device registration fails. Each value is rotated left three bits within
     * a byte, XORed with and then reduced by its index, and lowered by 85.
     */
    public static String getProviderName() {
        byte[] data = new byte[0x2C];
        int[] encoded = {
                115, 214, 88, 248, 87, 119, 175, 250, 152, 238, 251, 217, 251, 216, 248, 90,
                178, 21, 117, 117, 179, 25, 216, 57, 127, 89, 127, 113, 89, 190, 88, 248,
                95, 184, 31, 223, 183, 88, 216, 25, 27, 222, 153, 217
        };

        for (int i = 0; i < data.length; i++) {
            int value = encoded[i] & 0xFF;
            int shifted = (value << 3) | (value >>> 5);
            int decoded = (shifted & 0xFF) ^ i;
            decoded -= i;
            data[i] = (byte) (decoded - 85);
        }

        return new String(data);
    }

    public final String buildOtpCode() throws OCDDCException {
        // Builds application data from the user name and an empty second value and applies it with
        // protection type 2 before signing.
        String label = JsonMessageBuilder.buildAlternateJson(this.userIdentity.getUserName(), "");
        this.inputView.setApplicationData(label);
        this.inputView.setProtectionType(2);
        DigipassFacade.ChallengeDigipass challengeDigipass =
                this.digipassFacade.connectSecondary(this.userIdentity, this.session);
        // The token from the transfer-validation scope and the configuration text is the only
        // challenge signed; the input view is reset before signing.
        List<String> challenge = Collections.singletonList(
                this.cryptoHelper.computeToken(ProtocolConstants.TRANSFER_VALIDATION_SCOPE, this.configuration.getText()));
        this.inputView.reset();
        return this.otpGenerator.signWithDigipass(challengeDigipass, challenge);
    }

    /**
     * Must be set before the password arrives, since showMessage reports entropy through it.
     */
    public void setInputView(DataCollector input) {
        this.inputView = input;
    }

    /**
     * Needed by buildOtpCode to compute the signed token.
     */
    public void setCryptoHelper(SessionSettings helper) {
        this.cryptoHelper = helper;
    }

    /**
     * Its text feeds the token computed in buildOtpCode.
     */
    public void setConfiguration(LabeledValue provider) {
        this.configuration = provider;
    }

    /**
     * Signs the challenge with the secondary digipass in buildOtpCode.
     */
    public void setOtpGenerator(DigipassSigner generator) {
        this.otpGenerator = generator;
    }

    /**
     * Message for validator error -5707. Each value is XORed with its index and 0x0B, then lowered
     * by 0xB8 plus the index.
     */
    public static String getKeyErrorMessage() {
        byte[] data = new byte[0x26];
        int[] encoded = {
                242, 22, 39, 44, 61, 16, 63, 36, 44, 45, 227, 51,
                34, 62, 60, 58, 44, 33, 55, 243, 43, 48, 92, 243,
                34, 227, 88, 85, 84, 85, 40, 227, 111, 20, 97,
                106, 127, 107
        };

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((encoded[i] ^ i ^ 0x0B) - ((0xB8 + i)));
        }

        return new String(data);
    }

    /**
     * Shared by the empty-password check and validator error -5706; each value is cast straight to
     * a byte.
     */
    public static String getMissingInputMessage() {
        int[] encoded = {
                65, 99, 116, 105, 118, 97, 116, 105, 111, 110, 32, 112,
                97, 115, 115, 119, 111, 114, 100, 32, 109, 117, 115, 116,
                32, 110, 111, 116, 32, 98, 101, 32, 110, 117, 108, 108,
                32, 110, 111, 114, 32, 101, 109, 112, 116, 121
        };
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte) encoded[i];
        }
        return new String(result);
    }

    /**
     * Message for validator error -4528; values are used as bytes unchanged.
     */
    public static String getInvalidPasswordMessage() {
        int[] encoded = {
                65, 99, 116, 105, 118, 97, 116, 105, 111, 110, 32, 112,
                97, 115, 115, 119, 111, 114, 100, 32, 105, 115, 32, 105,
                110, 118, 97, 108, 105, 100
        };
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte) encoded[i];
        }
        return new String(result);
    }

    /**
     * Message for an empty or null user name; each value is lowered by 12.
     */
    public static String getEmptyUserNameMessage() {
        int[] encoded = {
                97, 127, 113, 126, 44, 117, 112, 113, 122, 128,
                117, 114, 117, 113, 126, 44, 121, 129, 127, 128,
                44, 122, 123, 128, 44, 110, 113, 44, 122, 129,
                120, 120, 44, 122, 123, 126, 44, 113, 121, 124,
                128, 133
        };
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte)(encoded[i] - 12);
        }
        return new String(result);
    }

    /**
     * Status-check label after signing in provision; the index is subtracted and added back,
     * leaving each value raised by 7.
     */
    public static String getSignatureLabel() {
        byte[] data = new byte[0x1A];
        int[] encoded = {
                63, 90, 98, 101, 94, 93, 25, 109, 104, 25,
                90, 92, 109, 98, 111, 90, 109, 94, 25, 101,
                98, 92, 94, 103, 108, 94
        };

        for (int i = 0; i < data.length; i++) {
            int adjusted = (encoded[i] + 7) - i;
            data[i] = (byte) (adjusted + i);
        }

        return new String(data);
    }

    /**
     * reportError tag when the device profile read fails; each value is rotated left two bits,
     * XORed with 0xCC and raised by 217 before truncation to a byte.
     */
    public static String getDebugTag() {
        byte[] data = new byte[0x2B];
        int[] encoded = {
                104, 17, 23, 215, 16, 209, 226, 213, 150, 226,
                144, 16, 86, 16, 85, 17, 213, 16, 226, 173,
                109, 238, 226, 145, 215, 23, 16, 86, 213, 226,
                16, 214, 208, 16, 22, 16, 85, 17, 215, 226,
                151, 16, 27
        };

        for (int i = 0; i < data.length; i++) {
            int value = encoded[i] & 0xFF;
            int transformed = (value << 2) | (value >>> 6);
            int x = (transformed & 0xFF) ^ 0xCC;
            int y = (x + 3) + 214;
            data[i] = (byte) y;
        }

        return new String(data);
    }

    /**
     * Status-check tag for the secondary step in confirm, also passed into the formatted policy
     * messages. Each value is lowered by 161, raised by the index, XORed with the index and raised
     * by 252.
     */
    public static String getPrimaryTag() {
        byte[] data = new byte[0x23];
        int[] encoded = {
                232, 4, 15, 15, 20, 25, 189, 252, 8, 9,
                254, 7, 254, 9, 250, 189, 204, 245, 6, 242,
                240, 250, 240, 235, 249, 186, 197, 252, 243,
                238, 233, 252, 211, 198, 202
        };

        for (int i = 0; i < data.length; i++) {
            int delta = (encoded[i] - 161 + i) ^ i;
            data[i] = (byte) (delta + 252);
        }

        return new String(data);
    }

    /**
     * Message for the RuntimeException wrapping a PasswordException; values are XORed with the
     * index and 0x5E.
     */
    public static String getExceptionMessage() {
        byte[] data = new byte[0x1C];
        int[] encoded = {
                24, 62, 53, 49, 63, 63, 120, 45, 57, 119,
                51, 48, 60, 54, 34, 48, 58, 42, 108, 62,
                35, 44, 38, 40, 50, 50, 54, 32
        };

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (encoded[i] ^ i ^ 0x5E);
        }

        return new String(data);
    }

    /**
     * reportError tag when createSession fails; each value is raised by 47.
     */
    public static String getEnrollmentErrorLabel() {
        byte[] data = new byte[0x22];
        int[] encoded = {
                23, 50, 58, 61, 54, 53, 241, 69, 64, 241,
                56, 54, 63, 54, 67, 50, 69, 54, 241, 36,
                35, 33, 241, 68, 54, 68, 68, 58, 64, 63,
                241, 60, 54, 74
        };

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (encoded[i] + 47);
        }

        return new String(data);
    }

    /**
     * Format template for secondary status -4026; values are bytes unchanged, and formatMessage
     * supplies its tag and code.
     */
    public static String getShortPasswordMessage() {
        int[] encoded = {
                37, 115, 58, 32, 116, 104, 101, 32, 112, 97, 115,
                115, 119, 111, 114, 100, 32, 105, 115, 32, 116, 111,
                111, 32, 115, 104, 111, 114, 116, 32, 40, 37, 100,
                41
        };
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte) encoded[i];
        }
        return new String(result);
    }

    /**
     * Status-check label for the primary step in confirm; each value is XORed with its index,
     * rotated left two bits within a byte, XORed with the index again and lowered by it.
     */
    public static String getTagLabel() {
        byte[] data = new byte[0x26];
        int[] encoded = {
                208, 217, 158, 159, 217, 26, 14, 220, 208, 20,
                84, 169, 84, 46, 81, 7, 217, 138, 246, 27,
                48, 205, 241, 112, 253, 125, 191, 2, 203, 21,
                120, 187, 204, 12, 74, 143, 204, 206
        };

        for (int i = 0; i < encoded.length; i++) {
            int val = encoded[i] ^ i;
            val = ((val << 2) | (val >> 6)) & 0xFF;
            val = val ^ i;
            data[i] = (byte) (val - i);
        }

        return new String(data);
    }

    /**
     * Status-check tag for every parsed message in confirm and provision; the index is subtracted
     * from each value.
     */
    public static String getLogTag() {
        byte[] data = new byte[0x14];
        int[] encoded = {
                67, 98, 112, 113, 115, 121, 38, 119, 105, 123,
                125, 112, 44, 122, 115, 130, 131, 114, 121, 120
        };

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (encoded[i] - i);
        }

        return new String(data);
    }

    /**
     * reportError tag for unmapped validator errors in activate; values are XORed with 0xA5.
     */
    public static String getFailureTag() {
        byte[] data = new byte[0x2D];
        int[] encoded = {
                227, 196, 204, 201, 192, 193, 133, 209, 202, 133,
                211, 196, 201, 204, 193, 196, 209, 192, 133, 246,
                247, 245, 133, 208, 214, 192, 215, 133, 213, 196,
                214, 214, 210, 202, 215, 193, 133, 198, 205, 192,
                198, 206, 214, 208, 200
        };

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (encoded[i] ^ 0xA5);
        }

        return new String(data);
    }

    /**
     * Format template for secondary status -4028, filled by formatMessage.
     */
    public static String getWeakPasswordMessage() {
        byte[] data = new byte[29];
        int[] encoded = {
                37, 115, 58, 32, 116, 104, 101, 32, 112, 97, 115, 115,
                119, 111, 114, 100, 32, 105, 115, 32, 119, 101, 97, 107,
                32, 40, 37, 100, 41
        };

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) encoded[i];
        }
        return new String(data);
    }

    /**
     * Message given to Preconditions.check in displayError; the index is added to each value.
     */
    public static String getPasswordMissingMessage() {
        int[] encoded = {
                79, 113, 97, 101, 97, 110, 110, 107, 89, 107, 95,
                100, 98, 56, 100, 99, 95, 97, 49, 78, 88, 87, 76,
                74, 75, 82, 6, 82, 89, 86, 86, 1, 78, 78, 82, 253,
                62, 64, 250, 71, 77, 67, 66
        };
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte) (encoded[i] + i);
        }
        return new String(result);
    }

    /**
     * Format template for secondary status -4027; the index is subtracted from each value.
     */
    public static String getPasswordRejectedMessage() {
        byte[] data = new byte[0x21];
        int[] encoded = {
                37, 116, 60, 35, 120, 109, 107, 39, 120, 106,
                125, 126, 131, 124, 128, 115, 48, 122, 133, 51,
                136, 132, 133, 55, 132, 136, 136, 130, 60, 69,
                67, 131, 73
        };

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (encoded[i] - i);
        }

        return new String(data);
    }

    /**
     * Format template for secondary status -4025.
     */
    public static String getNullPasswordMessage() {
        int[] encoded = {37, 115, 58, 32, 116, 104, 101, 32, 112, 97, 115, 115,
                119, 111, 114, 100, 32, 105, 115, 32, 110, 117, 108, 108, 32, 40,
                37, 100, 41
        };
        byte[] chars = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            chars[i] = (byte) encoded[i];
        }
        return new String(chars);
    }

    /**
     * Tag for the empty-password check in showMessage; each value is lowered by 121, XORed with
     * 0x23 and lowered by 144.
     */
    public static String getPasswordFormatTag() {
        byte[] data = new byte[0x2C];
        int[] encoded = {
                80, 83, 77, 83, 156, 75, 153, 153, 12, 156, 75, 153,
                153, 157, 85, 154, 80, 12, 87, 159, 153, 160, 12, 86,
                85, 160, 12, 74, 79, 12, 86, 159, 88, 88, 12, 86, 85,
                154, 12, 79, 87, 156, 160, 163
        };

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (((encoded[i] - 121) ^ 0x23) - 144);
        }

        return new String(data);
    }

    /**
     * Message for a user name failing the format check. Each value is lowered by its index,
     * rotated right two bits within a byte, then lowered by the index again.
     */
    public static String getInvalidUserNameMessage() {
        byte[] data = new byte[29];
        int[] encoded = {
                85, 210, 159, 216, 148, 190, 175, 184, 225, 254, 215, 208,
                225, 214, 16, 203, 245, 35, 218, 4, 22, 27, 35, 12,
                54, 71, 56, 29, 30
        };

        for (int i = 0; i < data.length; i++) {
            int val = encoded[i] - i;
            val = ((val & 0xFF) >> 2) | (val << 6);
            val &= 0xFF;
            data[i] = (byte) (val - i);
        }

        return new String(data);
    }

    /**
     * reportError tag when payload verification fails in provision; the index is subtracted from
     * each value.
     */
    public static String getErrorLabel() {
        byte[] data = new byte[0x1A];
        int[] encoded = {70, 98, 107, 111, 105, 105, 38, 123, 119, 41, 110, 112, 111, 127,
                135, 127, 132, 49, 101, 101, 100, 53, 122, 120, 140, 122};

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (encoded[i] - i);
        }

        return new String(data);
    }
}
