/*
 * Builds the signed, serialized answer to a remote transaction validation request. Construction
 * from a RemoteTransactionValidationSource checks and copies the session and request, then loads
 * the collector, settings, signer and fingerprint helpers. buildMessage checks a TransactionState,
 * computes a signed value in generateOtp, copies request and state fields into a response command,
 * and serializes it with a cipher bound to the session. The no-argument constructor leaves every
 * field null, so they must be assigned before buildMessage is called.
 */
package app.orchestration;

import com.cyvevex.orchestration.client.internal.digipass.DigipassChallengeCipher;

import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationRequestOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.exceptions.OrchestrationGenerationException;

import java.util.Collections;

public class RemoteTransactionResponder {

	public RemoteTransactionValidationRequestOC request;
	public DigipassSigner signer;
	public LabeledValue keyProvider;
	public ServiceLocator session;
	public SessionSettings digestCalculator;
	public DataCollector dataCollector;

	public RemoteTransactionResponder() {
		// Empty constructor
	}

	public RemoteTransactionResponder(RemoteTransactionValidationSource source) {
		// Checks run before any field is read, so a null source, session or request fails with a
		// message naming the missing type.
		checkContext(source);
		session = source.getSessionState();
		request = source.getRequest();
		dataCollector = SessionLoader.loadSession();
		digestCalculator = SessionSettingsLoader.loadSettings();
		signer = ApiClientFactory.create();
		// The fingerprint provider is built from session, so session has to be assigned before
		// this line.
		keyProvider = DeviceFingerprintFactory.create(session);
	}

	/**
	 * Copies the request fields first, then the state fields and signature into the response.
	 */
	public RemoteTransactionValidationResponseOC buildResponseMessage(TransactionState state,
			String signatureData) {
		RemoteTransactionValidationResponseOC responseCommand = new RemoteTransactionValidationResponseOC();
		responseCommand.setUserIdentifier(request.getUserIdentifier());
		responseCommand.setDomain(request.getDomain());
		responseCommand.setKey(request.getKey());
		responseCommand.setSignedData(request.getSignedData());
		responseCommand.setRequestIdentifier(request.getRequestIdentifier());
		// The request's challenge key is stored as the response's display data.
		responseCommand.setDisplayData(request.getChallengeKey());
		responseCommand.setSerialNumber(request.getSerialNumber());
		responseCommand.setStatus(state.getStatus());
		// The state's transaction id goes into signatureData, while the computed signature string
		// becomes the data hash below.
		responseCommand.setSignatureData(state.getTransactionId());
		responseCommand.setStatusCode(state.getCode());
		responseCommand.setUserChoice(state.getUserChoice());
		// The state's signature is stored as the biometric model.
		responseCommand.setBiometricModel(state.getSignature());
		responseCommand.setDataHash(signatureData);
		return responseCommand;
	}

	public final void checkFields(TransactionState state) {
		// Only these fields are required here; getFlags and getSignature are not checked.
		Preconditions.checkNotNull(state, tagFor(TransactionState.class));
		Preconditions.checkNotNull(state.getDigipass(), tagWith(getDigipassTag()));
		Preconditions.checkNotNull(state.getCode(), tagWith(getCodeTag()));
		Preconditions.checkNotNull(state.getTransactionId(), tagWith(getTransactionIdTag()));
		Preconditions.checkNotNull(state.getStatus(), tagWith(getStatusTag()));
		Preconditions.checkNotNull(state.getUserChoice(), tagWith(getUserChoiceTag()));
	}

	public String buildMessage(TransactionState state) throws OCDDCException,
			OrchestrationGenerationException {
		// Fields are checked first, so a missing value fails before the collector is touched or
		// anything is signed.
		checkFields(state);
		// The signed value is computed before the response is built because the response stores it
		// as its data hash.
		String responseData = generateOtp(state);
		RemoteTransactionValidationResponseOC response = buildResponseMessage(state,
				responseData);
		return newEncoder().serialize(response);
	}

	public final String generateOtp(TransactionState state) throws OCDDCException {
		// The payload holds the request's user identifier and signed data, built with the default
		// variant.
		String transactionData = JsonMessageBuilder.buildJson(request.getUserIdentifier(),
				request.getSignedData());
		// The collector gets the application data and protection flags before the token is
		// computed and is reset right after, so they are set only around that one computeToken
		// call.
		dataCollector.setApplicationData(transactionData);
		dataCollector.setProtectionType(state.getFlags());
		String token = digestCalculator.computeToken(ProtocolConstants.TRANSFER_VALIDATION_SCOPE, keyProvider.getText());
		dataCollector.reset();
		// The token is wrapped in a one-element list and signed with the state's Digipass; the
		// result becomes the response's data hash.
		return signer.signWithDigipass(state.getDigipass(), Collections.singletonList(token));
	}

	public RemoteTransactionSerializer newEncoder() {
		// A new serializer is created for each message, with a cipher built from the session and
		// null as its second argument.
		return new RemoteTransactionSerializer(new DigipassChallengeCipher(session), null);
	}

	public final String tagFor(Class<?> type) {
		return tagWith(type.getName());
	}

	/**
	 * Null-check messages are formed by appending a fixed suffix to a type name or tag.
	 */
	public final String tagWith(String name) {
		return name + getSuffixText();
	}

	public final void checkContext(RemoteTransactionValidationSource context) {
		Preconditions.checkNotNull(context, tagFor(RemoteTransactionValidationSource.class));
		Preconditions.checkNotNull(context.getSessionState(), tagFor(ServiceLocator.class));
		Preconditions.checkNotNull(context.getRequest(), tagFor(RemoteTransactionValidationRequestOC.class));
	}

	/**
	 * The tag is rebuilt on each call by adding a constant plus the index to each value, masked to
	 * a byte.
	 */
	public static String getDigipassTag() {
		byte[] decoded = new byte[11];
		int[] values = {
			162, 159, 173, 124, 160, 157, 158, 164, 148, 165, 164 };
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] + 197 + i);
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}

	public static String getStatusTag() {
		byte[] decoded = new byte[13];
		int[] values = {
			103, 102, 118, 85, 105, 121, 123, 121, 118, 76, 121, 111, 113 };
		for (int i = 0; i < decoded.length; i++) {
			// Each byte is the table value minus its index.
			decoded[i] = (byte) (values[i] - i);
		}
		return new String(decoded);
	}

	public static String getCodeTag() {
		byte[] decoded = new byte[17];
		int[] values = {
			159, 158, 174, 142, 161, 174, 179, 164, 174, 164, 167, 145, 185, 178, 168, 172, 186 };
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] - i);
			// The index and then a constant are subtracted, and the result is masked to a byte.
			temp = temp - 56;
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}

	public static String getTransactionIdTag() {
		byte[] decoded = new byte[16];
		int[] values = {
			26, 23, 5, 235, 16, 21, 11, 21, 255, 255, 3, 13, 235, 15, 249, 13 };
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] + 225 + i);
			// A constant and the index are added, then the result is XORed with a second constant
			// and masked.
			temp = temp ^ 0x9C;
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}

	public static String getUserChoiceTag() {
		byte[] decoded = new byte[13];
		int[] values = {
			75, 203, 143, 199, 78, 203, 14, 66, 140, 77, 204, 74, 203 };
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] - 94 + 236);
			// After an offset, the low byte is rotated left by two bits.
			temp = (temp << 2) | ((temp & 0xFF) >> 6);
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}

	public static String getSuffixText() {
		byte[] decoded = new byte[17];
		int[] values = {
			32, 110, 119, 118, 120, 37, 116, 118, 124, 41, 108, 112, 44, 123, 131, 123, 124 };
		for (int i = 0; i < decoded.length; i++) {
			// Each byte is the table value minus its index, masked to one byte.
			int temp = (values[i] - i);
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}
}
