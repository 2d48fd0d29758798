/*
 * Drives a remote transaction validation: a session status check, the user's accept or refuse
 * choice, local authentication, then signing and building the response. handle forwards a pending
 * status to the user confirmation prompt. accept and refuse post work to the dispatcher that
 * records the choice, loads the execution blocks and connects a Digipass. processNextBlock
 * consumes those blocks; a local block starts a password step with this object as its callback
 * target, and showMessage or onFailure then post a signing task. Signing stores its result on the
 * shared TransactionState and calls processNextBlock again, which finally builds the response
 * message. Errors go to the callback dispatcher instead of propagating.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.exceptions.PasswordException;
import com.cyvevex.orchestration.client.flows.remote_transaction.RemoteTransactionCallback;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import core.OtpResult;
import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

import java.util.ArrayList;
import java.util.List;

public class RemoteTransactionFlow implements CommandHandler, RemoteTransactionCallback.ConfirmationHandler, StepHandler.StepListener, StepHandler.StepView {

    @FunctionalInterface
    public interface SignatureSupplier {
        OtpResult get() throws PasswordException;
    }

    public final RemoteTransactionContext context;
    public final ServiceLocator serviceLocator;
    public final RemoteTransactionValidationRequestOC request;
    public final RemoteTransactionCallbackDispatcher callbackDispatcher;
    public PasswordAuthStep authStep;
    /**
     * Comes from the context. Accept, refuse and each signing task are posted to it instead of
     * running inline in the caller.
     */
    public DispatcherFactory.Dispatcher dispatcher;
    /**
     * Set only by initDigipass. The signing methods cast it to the challenge or password kind, so
     * it must be set, and be of the matching kind, before they run.
     */
    public DigipassFacade.Digipass activeDigipass;
    /**
     * Starts as UNKNOWN and is overwritten by startLocalAuthentication and showMessage. runAsync
     * turns its current value into a session flag.
     */
    public OrchestrationProtectionsParsable$Local$Types localType = OrchestrationProtectionsParsable$Local$Types.UNKNOWN;
    public DigipassFacade digipassFacade;
    /**
     * Work queue that processNextBlock consumes from the front. loadExecutionBlocks replaces the
     * whole list.
     */
    public List<RemoteTransactionValidationRequestOC.ExecutionBlock> executionBlocks;
    /**
     * Collects the user choice, the signing result, the flags and the Digipass data, and is handed
     * to buildMessage when the response is generated.
     */
    public final TransactionState sessionState;
    public RemoteTransactionResponder responseSender;

    public RemoteTransactionFlow(RemoteTransactionContext context) {
        // Runs before any field is set, so a missing dependency fails with a message naming its
        // class.
        validateDependencies(context);

        this.context = context;
        this.serviceLocator = context.getServiceLocator();
        this.dispatcher = context.getCallback();
        this.request = context.getRequest();
        this.callbackDispatcher = context.getCallbackDispatcher();
        this.authStep = new PasswordAuthStep();
        this.digipassFacade = new DigipassFacade();
        this.executionBlocks = new ArrayList<>();
        this.sessionState = new TransactionState();
    }

    @Override
    public void refuse() {
        // Only posts the work. The choice is recorded later, when the dispatcher runs
        // refuseTransaction.
        dispatcher.post(this::refuseTransaction);
    }

    @Override
    public void handle(CommandMessage message) {
        // Throws for null or for any message other than a status response, so the cast below
        // cannot fail.
        validateResponse(message);
        CheckSessionStatusResponseOC statusResponse = (CheckSessionStatusResponseOC) message;

        // Any status other than PENDING, UNKNOWN included, ends the flow here by reporting that
        // status. Only a pending session goes on to ask the user.
        if (statusResponse.getSessionStatus() != CheckSessionStatusResponseOC.Status.PENDING) {
            callbackDispatcher.onSessionStatus(statusResponse.getSessionStatus());
        } else {
            sendTransaction(request);
        }
    }

    @Override
    public void onSuccess() {
        callbackDispatcher.onFinished();
    }

    @Override
    public void accept() {
        dispatcher.post(this::acceptTransaction);
    }

    /**
     * Signs without a password. activeDigipass must hold a DigipassFacade.ChallengeDigipass, or the cast in
     * signWithDigipass throws ClassCastException.
     */
    @Override
    public void onFailure() {
        runAsync(this::signWithDigipass);
    }

    /**
     * When the request does not name PASSWORD, the Digipass is set up again as PASSWORD, so activeDigipass
     * fits the PasswordDigipass cast in signWithPassword. Empty input and any other failure go to onError
     * instead of being thrown.
     */
    @Override
    public void showMessage(CharSequence message) {
        try {
            if (requiresPrompt()) {
                localType = OrchestrationProtectionsParsable$Local$Types.PASSWORD;
                initDigipass(localType);
            }

            Preconditions.checkInputNotEmpty(message, decodeText5());
            runAsync(() -> signWithPassword(message));
        } catch (Exception exception) {
            callbackDispatcher.onError(exception);
        }
    }

    @Override
    public void onCancel() {
        // Reports the cancellation as an error that carries no exception.
        callbackDispatcher.onError(null);
    }

    public RemoteTransactionResponder createCommand(RemoteTransactionValidationSource sessionManager) {
        return new RemoteTransactionResponder(sessionManager);
    }

    /**
     * Builds a precondition message from the class's full name followed by a decoded suffix.
     */
    public final String describeClass(Class type) {
        return appendSuffix(type.getName());
    }

    public final String appendSuffix(String className) {
         return className + decodeText2();
    }

    public final void validateDependencies(RemoteTransactionContext context) {
        Preconditions.requireNonNull(context, describeClass(RemoteTransactionContext.class));
        Preconditions.requireNonNull(context.getServiceLocator(), describeClass(ServiceLocator.class));
        Preconditions.requireNonNull(context.getCallbackDispatcher(), describeClass(RemoteTransactionCallbackDispatcher.class));
        Preconditions.requireNonNull(context.getRequest(), describeClass(RemoteTransactionValidationRequestOC.class));
        Preconditions.requireNonNull(context.getCallback(), describeClass(DispatcherFactory.Dispatcher.class));
    }

    // Without explicit execution blocks, derives them from the requested protection types.
    public final void loadExecutionBlocks() {
        // Copying means that removing blocks never changes the request's own list. A null list is
        // treated as empty.
        executionBlocks = request.getExecutionBlockList() == null
                ? new ArrayList<>()
                : new ArrayList<>(request.getExecutionBlockList());

        // Example: local FINGERPRINT with remote UNKNOWN gives one local block, both UNKNOWN also
        // give one local block, and both set give a local block followed by a remote one.
        if (executionBlocks.isEmpty()) {
            if (request.getLocalProtectionType() != OrchestrationProtectionsParsable$Local$Types.UNKNOWN) {
                executionBlocks.add(RemoteTransactionValidationRequestOC.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION);
            }
            if (request.getRemoteProtectionType() != OrchestrationProtectionsParsable$Remote$Types.UNKNOWN) {
                executionBlocks.add(RemoteTransactionValidationRequestOC.ExecutionBlock.BLOCK_EXECUTION_REMOTE_AUTHENTICATION);
            }
            if (request.getLocalProtectionType() == OrchestrationProtectionsParsable$Local$Types.UNKNOWN &&
                    request.getRemoteProtectionType() == OrchestrationProtectionsParsable$Remote$Types.UNKNOWN) {
                executionBlocks.add(RemoteTransactionValidationRequestOC.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION);
            }
        }
    }

    /**
     * True for every type except PASSWORD, UNKNOWN included. In those cases showMessage reconnects
     * the Digipass as PASSWORD before signing.
     */
    public boolean requiresPrompt() {
        return request.getLocalProtectionType() != OrchestrationProtectionsParsable$Local$Types.PASSWORD;
    }

    /**
     * Takes one block from the front on each call. The flow moves on only when that block's work
     * calls back here. When no blocks are left, it builds the response and hands it to the
     * callback dispatcher.
     */
    public final void processNextBlock() throws OCDDCException {
        if (executionBlocks.isEmpty()) {
            try {
                responseSender = createCommand(buildPayload());
                String message = responseSender.buildMessage(sessionState);
                callbackDispatcher.onResponseGenerated(message);
            } catch (OrchestrationGenerationException e) {
                callbackDispatcher.onError(e);
            }
        } else {
            // The block is removed before it runs, so a block that calls back into
            // processNextBlock already sees the queue advanced.
            RemoteTransactionValidationRequestOC.ExecutionBlock block = executionBlocks.remove(0);
            executeBlock(block);
        }
    }

    public final void startLocalAuthentication() {
        // An UNKNOWN request type is run as PASSWORD.
        localType = request.getLocalProtectionType();
        if (localType == OrchestrationProtectionsParsable$Local$Types.UNKNOWN) {
            localType = OrchestrationProtectionsParsable$Local$Types.PASSWORD;
        }
        sendLocalAuthenticationRequest();
    }

    public final void sendLocalAuthenticationRequest() {
        messaging.UserIdentity userIdentifier = new messaging.UserIdentity(request.getUserIdentifier(), request.getDomain());
        UserAuthenticationState authState = new UserAuthenticationState();
        authState.setType(AuthenticationMapper.toAuthType(localType));
        authState.setProvider(AuthenticationMapper.toAuthProvider(request.getLocalProtectionProvider()));
        authState.setCredential(userIdentifier);
        // The flow itself receives the step's callbacks.
        authState.setProtection(this);
        authStep.startAuthentication(serviceLocator, authState);
    }

    private OtpResult signWithDigipass() throws PasswordException {
        // Runs on the dispatcher. A failed cast here is caught in authenticateWith and reported
        // through onError.
        DigipassFacade.ChallengeDigipass digipass = (DigipassFacade.ChallengeDigipass) activeDigipass;
        return digipass.generateResponse(cryptoAppIndex(), request.getMessage());
    }

    /**
     * The crypto-app index travels in the request's optional DIGIPASS section (tag 25); without it
     * the instance's own slot is used.
     */
    private int cryptoAppIndex() {
        // Example: a choice code of 3 gives index 3, whatever index the Digipass itself holds.
        return request.getUserChoiceCode() != null ? request.getUserChoiceCode().byteValue() : activeDigipass.getCryptoAppIndex();
    }

    private OtpResult signWithPassword(CharSequence password) throws PasswordException {
        DigipassFacade.PasswordDigipass digipass = (DigipassFacade.PasswordDigipass) activeDigipass;
        return digipass.generatePassword(password, cryptoAppIndex(), request.getMessage());
    }

    private void authenticateWith(SignatureSupplier supplier) {
        try {
            // The produced value is stored as the transaction id before the next block runs.
            // PasswordException is caught first so that it reaches onPasswordError rather than the
            // general onError.
            OtpResult token = supplier.get();
            sessionState.setTransactionId(token.getValue());
            processNextBlock();
        } catch (PasswordException exception) {
            callbackDispatcher.onPasswordError(exception);
        } catch (Exception exception) {
            callbackDispatcher.onError(exception);
        }
    }

    public final void resumeAfterChoice() throws OCDDCException {
        // The blocks are loaded and the Digipass connected before the first block runs, because
        // the signing methods cast activeDigipass.
        loadExecutionBlocks();
        initDigipass(request.getLocalProtectionType());
        processNextBlock();
    }

    /**
     * The remote block does no work here. It is consumed and the next block is processed.
     */
    public final void skipRemoteAuthentication() throws OCDDCException {
        processNextBlock();
    }

    public final void executeBlock(RemoteTransactionValidationRequestOC.ExecutionBlock block) throws OCDDCException {
        if (block == RemoteTransactionValidationRequestOC.ExecutionBlock.BLOCK_EXECUTION_LOCAL_AUTHENTICATION) {
            startLocalAuthentication();
        } else if (block == RemoteTransactionValidationRequestOC.ExecutionBlock.BLOCK_EXECUTION_REMOTE_AUTHENTICATION) {
            skipRemoteAuthentication();
        }
    }

    public final void sendTransaction(RemoteTransactionValidationRequestOC request) {
        // Empty display data fails before the user is asked. The flow itself is passed as the
        // handler for the accept or refuse answer.
        Preconditions.checkNotEmpty(request.getDisplayData(), appendTerminator(decodeText1()));

        callbackDispatcher.requestConfirmation(request.getDisplayData(), this);
    }

    private void acceptTransaction() {
        try {
            // The context is told first, then the choice is stored for the response. Accept and
            // refuse continue into the same block processing.
            context.onUserChoice(RemoteTransactionValidationResponseOC.UserChoice.ACCEPTED);
            sessionState.setUserChoice(RemoteTransactionValidationResponseOC.UserChoice.ACCEPTED);
            resumeAfterChoice();
        } catch (Exception e) {
            callbackDispatcher.onError(e);
        }
    }

    private void refuseTransaction() {
        try {
            context.onUserChoice(RemoteTransactionValidationResponseOC.UserChoice.REFUSED);
            sessionState.setUserChoice(RemoteTransactionValidationResponseOC.UserChoice.REFUSED);
            resumeAfterChoice();
        } catch (Exception e) {
            callbackDispatcher.onError(e);
        }
    }

    public final void runAsync(SignatureSupplier supplier) {
        // The flag is set on the caller's thread before posting, from localType as it stands at
        // that moment.
        updateLocalFlags(localType);
        dispatcher.post(() -> authenticateWith(supplier));
    }

    // Records the local protection kind used as a bit in the session flags.
    public final void updateLocalFlags(OrchestrationProtectionsParsable$Local$Types type) {
        int flags = sessionState.getFlags();
        // Example: flags 0 with FINGERPRINT become 4, and a later PASSWORD run makes them 6. Bits
        // are only ever added.
        switch (type) {
            case NO_PIN:
                flags |= 1;
                break;
            case PASSWORD:
            case UNKNOWN:
                flags |= 2;
                break;
            case FINGERPRINT:
                flags |= 4;
                break;
        }
        sessionState.setFlags(flags);
    }

    public final RemoteTransactionRequestData buildPayload() {
        RemoteTransactionRequestData payload = new RemoteTransactionRequestData();
        payload.session = serviceLocator;
        payload.request = request;
        return payload;
    }

    public final void validateResponse(CommandMessage response) {
        Preconditions.requireNonNull(response, describeClass(CommandMessage.class));

        if (!(response instanceof CheckSessionStatusResponseOC)) {
            throw new IllegalArgumentException(decodeText4() + CheckSessionStatusResponseOC.class.getName());
        }
    }

    public final String appendTerminator(String message) {
        return message + decodeText3();
    }

    /**
     * Each decodeText method rebuilds a message string from an int table, one byte per entry,
     * decoded with the platform default charset.
     */
    public static String decodeText1() {
        int[] encoded = {68, 96, 114, 94, 80, 106, 62, 98, 107, 103, 98, 86, 109};
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte)(encoded[i] + i);
        }
        return new String(result);
    }

    public static String decodeText2() {
        int[] encoded = {32, 109, 117, 115, 116, 32, 110, 111, 116, 32, 98, 101, 32, 110, 117, 108, 108};
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte)encoded[i];
        }
        return new String(result);
    }

    public static String decodeText3() {
        int[] encoded = {32, 109, 117, 115, 116, 32, 110, 111, 116, 32, 98, 101, 32, 110, 117, 108, 108, 32, 110, 111, 114, 32, 101, 109, 112, 116, 121};
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte)encoded[i];
        }
        return new String(result);
    }

    public static String decodeText4() {
        int[] encoded = {79, 114, 99, 104, 101, 115, 116, 114, 97, 116, 105, 111, 110, 67, 111, 109, 109, 97, 110, 100, 32, 109, 117, 115, 116, 32, 98, 101, 32, 111, 102, 32, 116, 121, 112, 101, 32};
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte)encoded[i];
        }
        return new String(result);
    }

    public static String decodeText5() {
        int[] encoded = {138, 124, 143, 144, 149, 142, 146, 133, 66, 144, 153, 152, 154, 71, 150, 152, 158, 75, 142, 146, 78, 157, 165, 157, 158, 83, 162, 164, 168, 87, 157, 166, 170, 175, 181};
        byte[] result = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            result[i] = (byte)((encoded[i] - i + 230) % 256);
        }
        return new String(result);
    }

    /**
     * PASSWORD and UNKNOWN use digipassFacade.connectPrimary, and every other type uses connectSecondary. The
     * Digipass and its getTypeCode() code are stored on the session state.
     */
    public final void initDigipass(OrchestrationProtectionsParsable$Local$Types type) {
        messaging.UserIdentity userIdentifier = new messaging.UserIdentity(request.getUserIdentifier(), request.getDomain());

        activeDigipass = (type == OrchestrationProtectionsParsable$Local$Types.PASSWORD || type == OrchestrationProtectionsParsable$Local$Types.UNKNOWN)
                ? digipassFacade.connectPrimary(userIdentifier, serviceLocator)
                : digipassFacade.connectSecondary(userIdentifier, serviceLocator);

        Byte code = activeDigipass.getTypeCode();
        sessionState.setDigipass(activeDigipass);
        sessionState.setCode(code);
    }
}
