/*
 * Holds six flow-name constants, each built at run time by its own decoder, which turns an int
 * table into bytes and then into a String using the platform default charset. The fields are
 * assigned in declaration order during class initialization. The decoders must therefore not read
 * these constants, which would still be null at that point.
 */
package app.orchestration;

public class StringConstants
{


	/**
	 * Each constant is built once at class load.
	 */
	public static final String activationFlowName = decodeActivationFlowName();
	public static final String remoteAuthenticationFlowName = decodeRemoteAuthenticationFlowName();
	public static final String remoteTransactionValidationFlowName = decodeRemoteTransactionValidationFlowName();
	public static final String notificationRegistrationFlowName = decodeNotificationRegistrationFlowName();
	public static final String checkSessionStatusFlowName = decodeCheckSessionStatusFlowName();
	public static final String authenticationValidationFlowName = decodeAuthenticationValidationFlowName();

	public static String decodeActivationFlowName() {
		byte[] buf = new byte[10];
		int[] codes = new int[]{26, 25, 17, 21, 17, 31, 21, 25, 28, 30};
		for (int i = 0; i < 10; i++) {
			// Subtraction binds tighter than XOR, so each code first has its index subtracted and
			// is then XORed with 91.
			buf[i] = (byte) (codes[i] - i ^ 91);
		}
		return new String(buf);
	}
	public static String decodeAuthenticationValidationFlowName() {
		byte[] buf = new byte[25];
		int[] codes = new int[]{65, 83, 84, 72, 61, 70, 76, 71, 67, 63, 84, 55, 55, 54, 67, 74, 65, 76, 73, 68, 65, 44, 73, 65, 62};
		for (int i = 0; i < 25; i++) {
			// XORing with the index twice cancels out, so each byte is the code plus its index,
			// XORed once with the index.
			buf[i] = (byte) ((((codes[i] + i) ^ i ^ i) ^ i));
		}
		return new String(buf);
	}
	public static String decodeCheckSessionStatusFlowName() {
		byte[] buf = new byte[13];
		int[] codes = new int[]{67, 73, 71, 64, 79, 90, 85, 66, 91, 90, 67, 68, 66};
		for (int i = 0; i < 13; i++) {
			// Each code is XORed with its own index.
			buf[i] = (byte) (codes[i] ^ i);
		}
		return new String(buf);
	}
	public static String decodeNotificationRegistrationFlowName() {
		byte[] buf = new byte[25];
		int[] codes = new int[]{145, 81, 15, 208, 147, 208, 82, 210, 15, 208, 81, 145, 77, 142, 211, 83, 208, 78, 15, 142, 210, 15, 208, 81, 145};
		for (int i = 0; i < 25; i++) {
			// Adds 204 modulo 256, rotates the byte left by two bits (the right shift by six
			// supplies the wrapped high bits), then XORs with 59.
			buf[i] = (byte) ((((((codes[i] + 204) & 255) >> 6) | ((((codes[i] + 204) & 255) << 2) & 255)) ^ 59));
		}
		return new String(buf);
	}
	public static String decodeRemoteAuthenticationFlowName() {
		byte[] buf = new byte[21];
		int[] codes = new int[]{146, 133, 137, 143, 148, 133, 159, 253, 133, 130, 244, 241, 142, 138, 245, 251, 225, 146, 229, 239, 238};
		for (int i = 0; i < 21; i++) {
			// XORs each code with 192 and with its index, then adds the index; the cast keeps only
			// the low byte.
			buf[i] = (byte) ((((codes[i] ^ 192) ^ i) + i));
		}
		return new String(buf);
	}
	public static String decodeRemoteTransactionValidationFlowName() {
		byte[] buf = new byte[29];
		int[] codes = new int[]{82, 69, 77, 79, 84, 69, 95, 84, 82, 65, 78, 83, 65, 67, 84, 73, 79, 78, 95, 86, 65, 76, 73, 68, 65, 84, 73, 79, 78};
		for (int i = 0; i < 29; i++) {
			// The codes are copied to bytes unchanged.
			buf[i] = (byte) codes[i];
		}
		return new String(buf);
	}
}
