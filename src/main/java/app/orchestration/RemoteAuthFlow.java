/*
 * Runs one remote authentication session from a session-status reply to a signed response token.
 * The constructor takes the session, dispatcher, request and view from a
 * RemoteAuthenticationController. process either reports an outdated session or gets the user's
 * accept or refuse choice, and then finishAuthentication runs. That step builds a queue of
 * execution blocks, connects a Digipass, and consumes the queue one block at a time. A local block
 * starts a PasswordAuthStep that reports back through this object's callbacks. Those callbacks
 * generate an OTP on the dispatcher and then advance the queue. When the queue is empty,
 * RemoteAuthResponseBuilder signs the accumulated AuthenticationState and the view receives the
 * token.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.exceptions.PasswordException;
import com.cyvevex.orchestration.client.flows.remote_authentication.RemoteAuthenticationCallback;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import core.OtpResult;
import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;
import messaging.UserIdentity;

import java.util.ArrayList;
import java.util.List;

public class RemoteAuthFlow implements RemoteAuthCommandHandler, RemoteAuthenticationCallback.ConfirmationHandler, StepHandler.StepListener, StepHandler.StepView {

    public final CallbackDispatcher view;
    /**
     * Shared result state that collects the user choice, the OR-ed result-code flags, the OTP
     * value as user name, and the Digipass with its slot; the response builder reads it when
     * signing.
     */
    public final AuthenticationState response;

    /**
     * accept, refuse and every password task are posted here rather than run on the caller's
     * thread.
     */
    public DispatcherFactory.Dispatcher dispatcher;
    public final RemoteAuthenticationController flowSource;
    public final ServiceLocator serviceLocator;
    public final RemoteAuthenticationRequestOC request;
    public DigipassFacade facade;
    /**
     * A FIFO queue that processNextBlock consumes from index 0; collectExecutionBlocks replaces
     * the whole list.
     */
    public List<RemoteAuthenticationRequestOC.ExecutionBlock> pendingBlocks;
    /**
     * Starts as UNKNOWN; applyLocalType copies it from the request, and showMessage may force it
     * to PASSWORD. addTypeFlag reads it when a password task is scheduled.
     */
    public OrchestrationProtectionsParsable$Local$Types localType = OrchestrationProtectionsParsable$Local$Types.UNKNOWN;
    /**
     * Set only by selectDigipass; verifyPassword casts it to PasswordDigipass and readPassword
     * casts it to ChallengeDigipass.
     */
    public DigipassFacade.Digipass digipass;
    public RemoteAuthResponseBuilder responseBuilder;
    public PasswordAuthStep authStep;

    public RemoteAuthFlow(RemoteAuthenticationController src) {
        // Validation runs before any field is assigned, so a controller with a null part throws
        // before this object stores anything.
        validateInputs(src);
        this.flowSource = src;
        this.serviceLocator = src.getSession();
        this.dispatcher = src.getHandler();
        this.request = src.getRequest();
        this.view = src.getResponseHandler();
        this.authStep = new PasswordAuthStep();
        this.facade = new DigipassFacade();
        this.pendingBlocks = new ArrayList<>();
        this.response = new AuthenticationState();
    }

    /**
     * Each failure message is the missing type's class name plus the fixed suffix from classKey.
     */
    public final void validateInputs(RemoteAuthenticationController src) {
        Preconditions.checkNotNull(src, classKey(RemoteAuthenticationController.class));
        Preconditions.checkNotNull(src.getSession(), classKey(ServiceLocator.class));
        Preconditions.checkNotNull(src.getResponseHandler(), classKey(CallbackDispatcher.class));
        Preconditions.checkNotNull(src.getRequest(), classKey(RemoteAuthenticationRequestOC.class));
        Preconditions.checkNotNull(src.getHandler(), classKey(DispatcherFactory.Dispatcher.class));
    }

    @Override
    public void process(CommandMessage msg) throws OCDDCException {
        // Only a PENDING session continues. If the request carries a description, the view is asked for the
        // user's choice; otherwise the choice is ACCEPTED without asking.
        checkResponseType(msg);
        // The cast cannot fail here, because checkResponseType has already rejected every other
        // type.
        CheckSessionStatusResponseOC body = (CheckSessionStatusResponseOC) msg;
        if (body.getSessionStatus() != CheckSessionStatusResponseOC.Status.PENDING) {
            view.onSessionOutdated(body.getSessionStatus());
        } else if (request.getDescription() != null) {
            // The view receives this flow as the confirmation handler and later calls accept or
            // refuse on it.
            view.onSuccess(request.getDescription(), this);
        } else {
            // Both the controller and the response state record the choice, and only the response
            // state copy reaches the signed response.
            flowSource.setUserChoice(RemoteAuthenticationResponseOC.UserChoice.ACCEPTED);
            response.setUserChoice(RemoteAuthenticationResponseOC.UserChoice.ACCEPTED);
            finishAuthentication();
        }
    }

    /**
     * Builds a 37-character message prefix by copying each listed character code into a byte.
     */
    public static String decodeString2() {
        byte[] buffer = new byte[37];
        int[] keys = {79, 114, 99, 104, 101, 115, 116, 114, 97, 116, 105, 111, 110, 67, 111, 109, 109, 97, 110, 100, 32, 109, 117, 115, 116, 32, 98, 101, 32, 111, 102, 32, 116, 121, 112, 101, 32};
        for (int i = 0; i < 37; i++) {
            buffer[i] = (byte) keys[i];
        }
        return new String(buffer);
    }

    /**
     * A null message fails in checkNotNull; a non-null message of another type throws
     * IllegalArgumentException whose message ends with the expected class name.
     */
    public final void checkResponseType(CommandMessage msg) {
        Preconditions.checkNotNull(msg, classKey(CommandMessage.class));
        if (!(msg instanceof CheckSessionStatusResponseOC)) {
            throw new IllegalArgumentException(decodeString2() + CheckSessionStatusResponseOC.class.getName());
        }
    }

    @Override
    public void onSuccess() {
        // The step listener's success is forwarded to the view as the end of the flow.
        view.onFinish();
    }

    /**
     * Each of the 17 output bytes is derived from its table entry and its index by masking, XOR
     * and subtraction; classKey appends the result.
     */
    public static String decodeString1() {
        byte[] buffer = new byte[17];
        int[] keys = {109, 185, 132, 189, 189, 118, 181, 181, 137, 122, 181, 191, 121, 176, 136, 176, 137};
        for (int i = 0; i < 17; i++) {
            buffer[i] = (byte) ((((keys[i] & 0xFF) | (keys[i] << 8)) & 0xFF ^ 162) - 175 ^ i);
        }
        return new String(buffer);
    }

    /**
     * Creates a new builder on every call, and the builder's constructor checks that the
     * provider's session and request are non-null.
     */
    public RemoteAuthResponseBuilder createResponseBuilder(RemoteAuthProvider src) {
        return new RemoteAuthResponseBuilder(src);
    }

    /**
     * The order matters: the queue must exist before processNextBlock reads it. selectDigipass
     * uses the request's raw local type, so UNKNOWN connects the primary Digipass just as PASSWORD
     * does.
     */
    public final void finishAuthentication() throws OCDDCException {
        collectExecutionBlocks();
        selectDigipass(this.request.getLocalType());
        processNextBlock();
    }

    public final String classKey(Class cls) {
        return cls.getName() + decodeString1();
    }

    /**
     * Only PASSWORD returns false; UNKNOWN counts as non-password, so showMessage reconnects the
     * Digipass for it.
     */
    public boolean isNonPasswordType() {
        return request.getLocalType() != OrchestrationProtectionsParsable$Local$Types.PASSWORD;
    }

    /**
     * Each block ends by calling back into this method: a remote block does so directly, and a
     * local block does so through processPassword. The queue therefore drains one block per call
     * until the signing branch runs.
     */
    public final void processNextBlock() throws OCDDCException {

        if (pendingBlocks.isEmpty()) {
            try {
                // The builder is created only once the queue is empty, so every flag and the user
                // name are already in the response state.
                this.responseBuilder = createResponseBuilder(createRequestData());
                String responseToken = responseBuilder.buildSignedResponse(this.response);
                this.view.onSessionToken(responseToken);
            } catch (OrchestrationGenerationException e) {
                // Generation failures go to the view; an OCDDCException is not caught here and
                // propagates to the caller.
                this.view.onError(e);
            }
        } else {
            // remove(0) takes the head of the queue, so blocks run in list order.
            executeBlock(pendingBlocks.remove(0));
        }
    }

    /**
     * The flag is OR-ed into the existing result code. For example, FINGERPRINT (4) and then
     * PASSWORD (2) gives 4 | 2 = 6. Repeating a type changes nothing, and types not listed add 0.
     */
    public final void addTypeFlag(OrchestrationProtectionsParsable$Local$Types localAuthType) {
        int flag;
        switch (localAuthType) {
            case FINGERPRINT:
                flag = 4;
                break;
            case NO_PIN:
                flag = 1;
                break;
            case PASSWORD:
            case UNKNOWN:
                flag = 2;
                break;
            default:
                flag = 0;
                break;
        }
        response.setResultCode(response.getResultCode() | flag);
    }

    /**
     * Only the local and remote block values are acted on; any other value falls through both
     * branches.
     */
    public final void executeBlock(RemoteAuthenticationRequestOC.ExecutionBlock block) throws OCDDCException {
        if (block == RemoteAuthenticationRequestOC.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION) {
            applyLocalType();
        } else if (block == RemoteAuthenticationRequestOC.ExecutionBlock.BLOCK_EXECUTION_REMOTE_AUTHENTICATION) {
            proceedRemote();
        }
    }

    /**
     * UNKNOWN becomes PASSWORD before the step starts, so addTypeFlag later sees PASSWORD rather
     * than UNKNOWN; both set flag 2.
     */
    public final void applyLocalType() {
        this.localType = this.request.getLocalType();
        if (this.localType == OrchestrationProtectionsParsable$Local$Types.UNKNOWN) {
            this.localType = OrchestrationProtectionsParsable$Local$Types.PASSWORD;
        }
        dispatchRequest();
    }

    public final void dispatchRequest() {
        // The user identity comes from the request's user id and domain, the same pair
        // selectDigipass uses.
        UserIdentity credential = new UserIdentity(this.request.getUserId(), this.request.getDomain());
        UserAuthenticationState config = new UserAuthenticationState();
        config.setType(AuthenticationMapper.toAuthType(this.localType));
        config.setProvider(AuthenticationMapper.toAuthProvider(this.request.getLocalProvider()));
        config.setCredential(credential);
        // This flow is passed as the protection, so the authentication step can reach its
        // callbacks.
        config.setProtection(this);
        this.authStep.startAuthentication(this.serviceLocator, config);
    }

    /**
     * A remote block needs no on-device work and only advances the queue.
     */
    public final void proceedRemote() throws OCDDCException {
        processNextBlock();
    }

    @Override
    public void accept() {
        // The choice and finishAuthentication run on the dispatcher, and any exception there is
        // reported through view.onError instead of being thrown to the view.
        this.dispatcher.post(() -> {
            try {
                flowSource.setUserChoice(RemoteAuthenticationResponseOC.UserChoice.ACCEPTED);
                this.response.setUserChoice(RemoteAuthenticationResponseOC.UserChoice.ACCEPTED);
                finishAuthentication();
            } catch (Exception e) {
                view.onError(e);
            }
        });
    }

    @Override
    public void refuse() {
        // A refusal still runs the full block queue and signing, so the server receives a signed
        // response that carries REFUSED.
        this.dispatcher.post(() -> {
            try {
                flowSource.setUserChoice(RemoteAuthenticationResponseOC.UserChoice.REFUSED);
                response.setUserChoice(RemoteAuthenticationResponseOC.UserChoice.REFUSED);
                finishAuthentication();
            } catch (Exception e) {
                view.onError(e);
            }
        });
    }

    @Override
    public void onFailure() {
        // Challenge-response mode: no password input is needed, and readPassword works only from
        // the crypto-app index and the challenge.
        runPasswordTask(() -> readPassword());
    }

    /**
     * Receives the password the user entered.
     */
    @Override
    public void showMessage(CharSequence internalPart) {
        try {
            // The request's local type decides this, not the localType field. For example, a
            // request with UNKNOWN switches to PASSWORD and reconnects the primary Digipass, so
            // that the later cast to PasswordDigipass fits.
            if (isNonPasswordType()) {
                this.localType = OrchestrationProtectionsParsable$Local$Types.PASSWORD;
                selectDigipass(this.localType);
            }
            // The format check's failure message comes from decodeString3; a failure here is
            // caught below and reported through onError.
            Preconditions.checkFormat(internalPart, decodeString3());
            runPasswordTask(() -> verifyPassword(internalPart));
        } catch (Exception e) {
            this.view.onError(e);
        }
    }

    @Override
    public void onCancel() {
        // A cancellation reaches the view as onError with a null argument.
        view.onError(null);
    }

    /**
     * Each of the 35 output bytes is its table entry with the two nibbles swapped, minus 143 and
     * minus the index.
     */
    public static String decodeString3() {
        byte[] bytes = new byte[35];
        int[] keys = {255, 31, 64, 80, 160, 48, 112, 175, 123, 80, 224, 208, 240, 203, 176, 208, 49, 12, 48, 112, 60, 33, 161, 33, 49, 140, 113, 145, 209, 204, 33, 177, 241, 66, 162};
        for (int i = 0; i < 35; i++) {
            bytes[i] = (byte) ((((keys[i] & 0xFF) >> 4) | (keys[i] << 4) & 0xFF) - 143 - i);
        }
        return new String(bytes);
    }

    /**
     * The flag is added at once, using the localType in effect when the task is scheduled, and
     * only the generation itself runs on the dispatcher.
     */
    public final void runPasswordTask(PasswordAction taskSupplier) {
        addTypeFlag(localType);
        dispatcher.post(() -> processPassword(taskSupplier));
    }

    /**
     * On success, the OTP value is stored as the user name and the queue advances. A
     * PasswordException goes to onPasswordError and leaves the queue where it is; any other
     * exception goes to onError.
     */
    private void processPassword(PasswordAction taskSupplier) {
        try {
            OtpResult loginPassword = taskSupplier.generate();
            this.response.setUserName(loginPassword.getValue());
            processNextBlock();
        } catch (PasswordException e) {
            view.onPasswordError(e);
        } catch (Exception e) {
            view.onError(e);
        }
    }

    private OtpResult verifyPassword(CharSequence internalPart) throws PasswordException {
        // The cast requires a PasswordDigipass, which showMessage ensures by reconnecting through
        // the primary path.
        DigipassFacade.PasswordDigipass digipass = ((DigipassFacade.PasswordDigipass) this.digipass);
        // The timeout (crypto-app index) is narrowed to a byte, so values outside -128..127 wrap around.
        return digipass.generatePassword(internalPart, cryptoAppIndex(), request.getChallenge());
    }

    /**
     * The crypto-app index travels in the request's optional DIGIPASS section (tag 25); without it
     * the instance's own slot is used.
     */
    private int cryptoAppIndex() {
        // For example, a timeout of 300 gives byteValue 44 (300 − 256). A null timeout falls back
        // to the Digipass's own index, so selectDigipass must already have run.
        return request.getTimeout() != null ? request.getTimeout().byteValue() : digipass.getCryptoAppIndex();
    }

    private OtpResult readPassword() throws PasswordException {
        // The cast requires a ChallengeDigipass; onFailure only schedules this, so the Digipass
        // from selectDigipass is what is used.
        DigipassFacade.ChallengeDigipass digipass = ((DigipassFacade.ChallengeDigipass) this.digipass);
        return digipass.generateResponse(cryptoAppIndex(), request.getChallenge());
    }

    /**
     * Copies the request's blocks or, if none are given, derives them. A known local type adds
     * LOCAL and a known remote type adds REMOTE, so both known gives [LOCAL, REMOTE]. Both UNKNOWN
     * still gives [LOCAL], so the queue is never empty after this.
     */
    public final void collectExecutionBlocks() {
        List<RemoteAuthenticationRequestOC.ExecutionBlock> src = this.request.getExecutionBlocks();
        if (src == null) {
            this.pendingBlocks = new ArrayList<>();
        } else {
            // The copy keeps remove(0) from changing the request's own list.
            this.pendingBlocks = new ArrayList<>(this.request.getExecutionBlocks());
        }
        if (this.pendingBlocks.isEmpty()) {
            if (this.request.getLocalType() != OrchestrationProtectionsParsable$Local$Types.UNKNOWN) {
                this.pendingBlocks.add(RemoteAuthenticationRequestOC.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION);
            }
            if (this.request.getRemoteType() != OrchestrationProtectionsParsable$Remote$Types.UNKNOWN) {
                this.pendingBlocks.add(RemoteAuthenticationRequestOC.ExecutionBlock.BLOCK_EXECUTION_REMOTE_AUTHENTICATION);
            }
            if (this.request.getLocalType() == OrchestrationProtectionsParsable$Local$Types.UNKNOWN && this.request.getRemoteType() == OrchestrationProtectionsParsable$Remote$Types.UNKNOWN) {
                this.pendingBlocks.add(RemoteAuthenticationRequestOC.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION);
            }
        }
    }

    /**
     * PASSWORD and UNKNOWN use facade.connectPrimary; every other type uses facade.connectSecondary. The chosen Digipass and
     * its slot getTypeCode() go into the response state, which must hold both when signing.
     */
    public final void selectDigipass(OrchestrationProtectionsParsable$Local$Types localType) {
        UserIdentity identity = new UserIdentity(request.getUserId(), request.getDomain());
        DigipassFacade.Digipass source = null;
        if (localType == OrchestrationProtectionsParsable$Local$Types.PASSWORD || localType == OrchestrationProtectionsParsable$Local$Types.UNKNOWN) {
            source = this.facade.connectPrimary(identity, this.serviceLocator);
        } else {
            source = facade.connectSecondary(identity, this.serviceLocator);
        }
        // Each call replaces the previous Digipass, so a reselection in showMessage overrides the
        // one chosen in finishAuthentication.
        this.digipass = source;
        Byte slot = source.getTypeCode();
        this.response.setDigipass(source);
        this.response.setSlot(slot);
    }

    public final RemoteAuthContextImpl createRequestData() {
        // The builder's constructor reads the session and the request from this holder.
        RemoteAuthContextImpl data = new RemoteAuthContextImpl();
        data.session = serviceLocator;
        data.request = request;
        return data;
    }

    @FunctionalInterface
    public interface PasswordAction {
        OtpResult generate() throws PasswordException;
    }
}
