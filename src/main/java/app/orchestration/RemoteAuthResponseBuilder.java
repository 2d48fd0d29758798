/*
 * Turns an AuthenticationState into a serialized, signed RemoteAuthenticationResponseOC. The
 * provider constructor takes the session and request and gets the data collector, settings, signer
 * and key provider from loaders and factories. buildSignedResponse checks the required state
 * fields, then signs a digest that depends on transaction data placed in the shared data
 * collector. It then copies request identifiers and state values into a response object and
 * serializes it with a RemoteAuthHandler built on a DigipassChallengeCipher for the session.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;
import com.cyvevex.orchestration.client.internal.digipass.DigipassChallengeCipher;

import java.util.Collections;

public class RemoteAuthResponseBuilder {

    public ServiceLocator store;
    public RemoteAuthenticationRequestOC request;
    public SessionSettings digestProvider;
    public LabeledValue keyProvider;
    public DataCollector dataCollector;
    public DigipassSigner signer;

    /**
     * Leaves every field null, so signing works only after the public fields are assigned
     * directly.
     */
    public RemoteAuthResponseBuilder() {
    }

    public RemoteAuthResponseBuilder(RemoteAuthProvider src) {
        // The checks run before any assignment, and the session and request must both be non-null.
        checkRequestInputs(src);
        this.store = src.getSession();
        this.request = src.getRemoteRequest();
        this.dataCollector = SessionLoader.loadSession();
        this.digestProvider = SessionSettingsLoader.loadSettings();
        this.signer = ApiClientFactory.create();
        this.keyProvider = DeviceFingerprintFactory.create(this.store);
    }

    public final void checkRequestInputs(RemoteAuthProvider src) {
        Preconditions.checkNotNull(src, classKey(RemoteAuthProvider.class));
        Preconditions.checkNotNull(src.getSession(), classKey(ServiceLocator.class));
        Preconditions.checkNotNull(src.getRemoteRequest(), classKey(RemoteAuthenticationRequestOC.class));
    }

    public final String classKey(Class cls) {
        return suffixKey(cls.getName());
    }

    public final String suffixKey(String base) {
        return base + decodeString6();
    }

    /**
     * Checks the state itself and five fields: Digipass, slot, user name, attempts and user
     * choice. A null in any of them throws before the data collector is touched.
     */
    public final void checkResponseInputs(AuthenticationState response) {
        Preconditions.checkNotNull(response, classKey(AuthenticationState.class));
        Preconditions.checkNotNull(response.getDigipass(), suffixKey(decodeString1()));
        Preconditions.checkNotNull(response.getSlot(), suffixKey(decodeString3()));
        Preconditions.checkNotNull(response.getUserName(), suffixKey(decodeString4()));
        Preconditions.checkNotNull(response.getAttempts(), suffixKey(decodeString2()));
        Preconditions.checkNotNull(response.getUserChoice(), suffixKey(decodeString5()));
    }

    /**
     * Each output byte is its table entry minus the index plus 237, truncated to a byte; the
     * result is the suffix of every check message.
     */
    public static String decodeString6() {
        byte[] buffer = new byte[17];
        int[] keys = {51, 129, 138, 137, 139, 56, 135, 137, 143, 60, 127, 131, 63, 142, 150, 142, 143};
        for (int i = 0; i < 17; i++) {
            buffer[i] = (byte) ((keys[i] - i) + 237);
        }
        return new String(buffer);
    }

    /**
     * Builds a check label by copying each listed character code into a byte unchanged.
     */
    public static String decodeString3() {
        byte[] buffer = new byte[17];
        int[] keys = {103, 101, 116, 83, 101, 113, 117, 101, 110, 99, 101, 78, 117, 109, 98, 101, 114};
        for (int i = 0; i < 17; i++) {
            buffer[i] = (byte) keys[i];
        }
        return new String(buffer);
    }

    /**
     * Builds a check label by copying each listed character code into a byte unchanged.
     */
    public static String decodeString4() {
        byte[] buffer = new byte[16];
        int[] keys = {103, 101, 116, 83, 105, 103, 110, 97, 116, 117, 114, 101, 68, 97, 116, 97};
        for (int i = 0; i < 16; i++) {
            buffer[i] = (byte) keys[i];
        }
        return new String(buffer);
    }

    /**
     * Each entry is XOR-ed with 6 and 28 and then rotated left by two bits within a byte.
     */
    public static String decodeString2() {
        byte[] buffer = new byte[13];
        int[] keys = {195, 67, 7, 142, 67, 7, 71, 134, 129, 202, 193, 3, 67};
        for (int i = 0; i < 13; i++) {
            buffer[i] = (byte) (((keys[i] ^ 6 ^ 28) & 0xFF) >> 6 | (((keys[i] ^ 6) ^ 28) << 2));
        }
        return new String(buffer);
    }

    /**
     * Each entry is XOR-ed with its index, and then 181 is added.
     */
    public static String decodeString5() {
        byte[] buffer = new byte[13];
        int[] keys = {178, 177, 189, 163, 186, 181, 187, 137, 187, 179, 190, 165, 188};
        for (int i = 0; i < 13; i++) {
            buffer[i] = (byte) ((keys[i] ^ i) + 181);
        }
        return new String(buffer);
    }

    /**
     * Each entry is rotated right by one bit within a byte, 222 is added, and the result is XOR-ed
     * with 38.
     */
    public static String decodeString1() {
        byte[] buffer = new byte[11];
        int[] keys = {198, 202, 232, 9, 226, 198, 226, 240, 210, 238, 238};
        for (int i = 0; i < 11; i++) {
            buffer[i] = (byte) ((((keys[i] & 0xFF) << 7 | ((keys[i] & 0xFF) >> 1)) & 0xFF) + 222 ^ 38);
        }
        return new String(buffer);
    }

    /**
     * Transaction JSON and the result code are added to the data collector before the digest is computed.
     * The data collector is then cleared so the next call starts empty. The digest is signed with the
     * response's Digipass as a one-element list.
     */
    public final String computeSignature(AuthenticationState response) throws OCDDCException {
        String jsonTransactionData = JsonMessageBuilder.buildAlternateJson(this.request.getUserId(), this.request.getSignedData());
        dataCollector.setApplicationData(jsonTransactionData);
        dataCollector.setProtectionType(response.getResultCode());
        // The digest reflects whatever the data collector holds at this moment, so both setters
        // above must run first.
        String digest = digestProvider.computeToken(ProtocolConstants.LOGIN_VALIDATION_SCOPE, keyProvider.getText());
        dataCollector.reset();
        // The Digipass was checked non-null in checkResponseInputs, so signing has one.
        return signer.signWithDigipass(response.getDigipass(), Collections.singletonList(digest));
    }

    /**
     * Request identifiers are copied first, then the state values. The signature argument goes
     * into setCddcData().
     */
    public RemoteAuthenticationResponseOC buildResponse(AuthenticationState response, String signature) {
        RemoteAuthenticationResponseOC responseRemoteBuilder = new RemoteAuthenticationResponseOC();
        responseRemoteBuilder.setUserId(this.request.getUserId());
        responseRemoteBuilder.setDomain(this.request.getDomain());
        responseRemoteBuilder.setKey(this.request.getKey());
        responseRemoteBuilder.setSignedData(this.request.getSignedData());
        responseRemoteBuilder.setRequestIdentifier(this.request.getRequestIdentifier());
        // The request's device name goes into the public-key field.
        responseRemoteBuilder.setPublicKey(this.request.getDeviceName());
        responseRemoteBuilder.setSerialNumber(this.request.getSerialNumber());
        responseRemoteBuilder.setStatus(response.getAttempts());
        // The user name holds the OTP value that RemoteAuthFlow stored after generation.
        responseRemoteBuilder.setSignatureData(response.getUserName());
        // The result-code field receives the Digipass slot, not the OR-ed flags; those flags
        // entered the digest through setProtectionType instead.
        responseRemoteBuilder.setResultCode(response.getSlot());
        responseRemoteBuilder.setChoice(response.getUserChoice());
        responseRemoteBuilder.setSignature(response.getAuthCode());
        responseRemoteBuilder.setCddcData(signature);
        return responseRemoteBuilder;
    }

    /**
     * The order is check, sign, build, serialize; the signature must exist before buildResponse
     * places it into the CDDC data.
     */
    public String buildSignedResponse(AuthenticationState response) throws OCDDCException, OrchestrationGenerationException {
        checkResponseInputs(response);
        String authenticationSignature = computeSignature(response);
        RemoteAuthenticationResponseOC responseRemote = buildResponse(response, authenticationSignature);
        return createSerializer().serialize(responseRemote);
    }

    public RemoteAuthHandler createSerializer() {
        // A new serializer, built over the session store, is created on every call.
        return new RemoteAuthHandler(new DigipassChallengeCipher(store), null);
    }
}
