package app.orchestration;

import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Local$Types;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Provider;
import com.cyvevex.orchestration.commandserializer.OrchestrationProtectionsParsable$Remote$Types;
import com.cyvevex.orchestration.commandserializer.commands.OrchestrationCommandType;
import com.cyvevex.orchestration.commandserializer.commands.remoteauth.RemoteAuthenticationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.remotetrans.RemoteTransactionValidationResponseOC;
import com.cyvevex.orchestration.commandserializer.commands.session.check.CheckSessionStatusResponseOC;

/**
 * Maps enums to protocol raw numbers.
 */
public final class ProtocolCodeMapper {

	/**
	 * Get protocol raw number for local protection provider
	 * @param provider the provider
	 * @return the code in byte
	 */
	public static byte toLocalProviderCode(OrchestrationProtectionsParsable$Local$Provider provider) {
		// A null provider throws NullPointerException on the switch; unmapped values give 0, and
		// code 2 is never returned.
		switch (provider) {
			case DEFAULT:
				return 1;
			case SAMSUNG:
				return 3;
			case ANDROID:
				return 4;
			case EXTERNAL:
				return 5;
			default:
				return 0;
		}
	}

	/**
	 * Get protocol raw number for local protection types
	 * @param localType the local types
	 * @return the code in byte
	 */
	public static byte toLocalTypesCode(OrchestrationProtectionsParsable$Local$Types localType) {
		// A null argument throws NullPointerException; unmapped types become 0.
		byte value;
		switch (localType) {
			case NO_PIN:
				value = 1;
				break;
			case PASSWORD:
				value = 2;
				break;
			case FINGERPRINT:
				value = 3;
				break;
			default:
				value = 0;
				break;
		}
		return value;
	}

	/**
	 * To remote provider code
	 * @param provider the remote provider
	 * @return the code in byte
	 */
	public static byte toRemoteProviderCode(OrchestrationProtectionsParsable$Remote$Provider provider) {
		return 0;
	}

	/**
	 * To remote type code
	 * @param type the remote types
	 * @return the code in byte
	 */
	public static byte toRemoteTypesCode(OrchestrationProtectionsParsable$Remote$Types type) {
		return 0;
	}

	/**
	 * Get protocol raw number for command types
	 * @param commandType the command types
	 * @return the code in byte
	 */
	public static byte toCommandCode(OrchestrationCommandType commandType) {
		byte value;
		// Codes are wire values and must not be renumbered. BASIC_RESPONSE takes 0x15, out of list
		// order, and 0x0E, 0x0F, 0x12 to 0x14, 0x16, 0x18 and 0x19 are never produced. A null type
		// throws NullPointerException.
		switch (commandType) {
			case ACTIVATION_STEP_1_REQUEST:
				value = 0x01;
				break;
			case ACTIVATION_STEP_1_RESPONSE:
				value = 0x02;
				break;
			case ACTIVATION_STEP_2_REQUEST:
				value = 0x03;
				break;
			case ACTIVATION_STEP_2_RESPONSE:
				value = 0x04;
				break;
			case ACTIVATION_STEP_3_REQUEST:
				value = 0x05;
				break;
			case ACTIVATION_STEP_3_RESPONSE:
				value = 0x06;
				break;
			case ACTIVATION_STEP_4_REQUEST:
				value = 0x07;
				break;
			case ACTIVATION_STEP_4_RESPONSE:
				value = 0x08;
				break;
			case REMOTE_AUTHENTICATION_REQUEST:
				value = 0x09;
				break;
			case REMOTE_AUTHENTICATION_RESPONSE:
				value = 0x0A;
				break;
			case REMOTE_TRANSACTION_VALIDATION_REQUEST:
				value = 0x0B;
				break;
			case REMOTE_TRANSACTION_VALIDATION_RESPONSE:
				value = 0x0C;
				break;
			case SET_LOCAL_PROTECTION_TYPES:
				value = 0x0D;
				break;
			case AUTHENTICATION_VALIDATION_REQUEST:
				value = 0x10;
				break;
			case NOTIFICATION_REGISTRATION_REQUEST:
				value = 0x11;
				break;
			case CHECK_SESSION_STATUS_REQUEST:
				value = 0x17;
				break;
			case CHECK_SESSION_STATUS_RESPONSE:
				value = 0x1A;
				break;
			case AUTHENTICATION_VALIDATION_RESPONSE:
				value = 0x1B;
				break;
			case BASIC_RESPONSE:
				value = 0x15;
				break;
			case ERROR_RESPONSE:
				value = 0x1C;
				break;
			// 0x00 marks any command type not listed above.
			default:
				value = 0x00;
				break;
		}
		return value;
	}

	/**
	 * Get protocol raw number for authentication type
	 * @param userChoice the user choice
	 * @return the code in byte
	 */
	public static byte toRemoteAuthChoiceCode(RemoteAuthenticationResponseOC.UserChoice userChoice) {
		byte value;
		// ACCEPTED gives 1, REFUSED gives 2, anything else 0; null throws NullPointerException.
		switch (userChoice) {
			case ACCEPTED:
				value = 0x01;
				break;
			case REFUSED:
				value = 0x02;
				break;
			default:
				value = 0x00;
				break;
		}
		return value;
	}

	/**
	 * Get protocol raw number for transaction type
	 * @param userChoice the user choice
	 * @return the code in byte
	 */
	public static byte toTransactionChoiceCode(RemoteTransactionValidationResponseOC.UserChoice userChoice) {
		byte value;
		// Same numbering as the authentication choice: 1 accepted, 2 refused, otherwise 0.
		switch (userChoice) {
			case ACCEPTED:
				value = 0x01;
				break;
			case REFUSED:
				value = 0x02;
				break;
			default:
				value = 0x00;
				break;
		}
		return value;
	}

	/**
	 * Get protocol raw number for session status
	 * @param status the session status
	 * @return the code in byte
	 */
	public static byte toStatusCode(CheckSessionStatusResponseOC.Status status) {
		byte value;
		// Status codes are 1 to 4 in the order pending, expired, accepted, refused; 0 marks
		// anything unmapped and null throws.
		switch (status) {
			case PENDING:
				value = 0x01;
				break;
			case EXPIRED:
				value = 0x02;
				break;
			case ACCEPTED:
				value = 0x03;
				break;
			case REFUSED:
				value = 0x04;
				break;
			default:
				value = 0x00;
				break;
		}
		return value;
	}
}
