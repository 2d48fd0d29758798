/*
 * Serializes two caller values into a JSON object under two fixed keys, plus a third key whose
 * value tells the two builders apart. buildJson and buildAlternateJson differ only in that third
 * value. Keys and values are rebuilt from small byte tables on each call, and a JSONException is
 * wrapped in an unchecked RuntimeException.
 */
package app.orchestration;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageBuilder {
	public static String buildJson(String firstValue, String secondValue) {
		try {
			JSONObject json = new JSONObject();
			// A null firstValue or secondValue leaves that key out of the output, since
			// JSONObject.put with null removes the mapping.
			json.put(getFirstKey(), firstValue);
			json.put(getSecondKey(), secondValue);
			json.put(getVariantKey(), getDefaultVariant());
			return json.toString();
		} catch (JSONException e) {
			// The checked JSONException is wrapped so callers need not declare it, and it is kept
			// as the cause.
			throw new RuntimeException(getErrorMessage(), e);
		}
	}

	public static String buildAlternateJson(String firstValue, String secondValue) {
		try {
			JSONObject json = new JSONObject();
			json.put(getFirstKey(), firstValue);
			json.put(getSecondKey(), secondValue);
			// Same two keys as buildJson; only the value under the third key differs.
			json.put(getVariantKey(), getAlternateVariant());
			return json.toString();
		} catch (JSONException e) {
			throw new RuntimeException(getErrorMessage(), e);
		}
	}

    public static String getErrorMessage() {
		byte[] decoded = new byte[29];
		int[] values = {
			168, 143, 135, 130, 139, 138, 206, 154, 129, 206, 157, 139,
			156, 135, 143, 130, 135, 148, 139, 206, 173, 170, 170, 173,
			206, 138, 143, 154, 143 };
		for (int i = 0; i < decoded.length; i++) {
			// Both XOR constants fold into one mask, and each value is XORed with it to give one
			// byte.
			decoded[i] = (byte) (values[i] ^ 0x84 ^ 0x6A);
		}
		return new String(decoded);
	}

    public static String getFirstKey() {
		byte[] decoded = new byte[15];
		int[] values = {
			114, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112,
			82, 101, 102 };
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] - i);
			// Subtracting and then adding i cancel out, so each value is copied unchanged and
			// masked to a byte.
			temp = (temp + i);
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}

    public static String getSecondKey() {
		byte[] decoded = new byte[9];
		int[] values = {
			115, 101, 115, 115, 105, 111, 110, 73, 68 };
		for (int i = 0; i < decoded.length; i++) {
			// The values are used directly as bytes, with no transform.
			decoded[i] = (byte) values[i];
		}
		return new String(decoded);
	}

    public static String getVariantKey() {
		byte[] decoded = new byte[9];
		int[] values = {
			101, 118, 101, 110, 116, 84, 121, 112, 101 };
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = (byte) values[i];
		}
		return new String(decoded);
	}

    public static String getDefaultVariant() {
		byte[] decoded = new byte[1];
		int[] values = { 49 - 0, };
		for (int i = 0; i < decoded.length; i++) {
			int temp = (values[i] - 0);
			// With one element, the OR with a shifted copy only sets bits above the low byte,
			// which the mask drops, so the value passes through unchanged.
			temp = temp | (temp << 8);
			decoded[i] = (byte) (temp & 0xFF);
		}
		return new String(decoded);
	}

	public static String getAlternateVariant() {
		byte[] decoded = new byte[1];
		int[] values = {
			0x81 };
		for (int i = 0; i < decoded.length; i++) {
			// Two XORs with different constants around a no-op addition give the single byte.
			int temp = (values[i] ^ 0x58);
			temp = (temp + 0);
			temp = temp ^ 0xe9;
			decoded[i] = (byte) temp;
		}
		return new String(decoded);
	}
}
