/*
 * Wraps an org.json JSONObject and turns each JSONException raised while parsing, reading or
 * writing into a RuntimeException that carries a descriptive message and the original cause. Read
 * failures use getErrorPrefix followed by the key. Write failures use getJsonMessage, which places
 * the key and value between three fixed fragments. Every message fragment is rebuilt from a fixed
 * table of character codes on each call rather than stored.
 */
package app.orchestration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload {

    /**
     * The reference is final, but the object is public, so callers can edit it directly and bypass
     * the wrappers below.
     */
    public final JSONObject json;

    public JsonPayload() {
        this.json = new JSONObject();
    }

    /**
     * Malformed text fails here at construction, with an unchecked exception that keeps the parse
     * error as its cause.
     */
    public JsonPayload(String text) {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new RuntimeException(parseErrorMessage(), e);
        }
    }

    /**
     * Copies each code into a byte and decodes the 33 bytes with the platform default charset.
     */
    public static String parseErrorMessage() {
        byte[] bArr = new byte[33];
        int[] iArr = {70, 97, 105, 108, 101, 100, 32, 116, 111, 32, 100, 101, 115, 101, 114, 105, 97, 108, 105, 122, 101,
                32, 106, 115, 111, 110, 32, 115, 116, 114, 105, 110, 103};
        for (int i9 = 0; i9 < 33; i9++) {
            bArr[i9] = (byte) iArr[i9];
        }
        return new String(bArr);
    }

    public static String getErrorPrefix() {
        byte[] bArr = new byte[19];
        int[] iArr = {70, 97, 105, 108, 101, 100, 32, 116, 111, 32, 103, 101, 116, 32, 107, 101, 121, 58, 32};
        for (int i9 = 0; i9 < 19; i9++) {
            bArr[i9] = (byte) iArr[i9];
        }
        return new String(bArr);
    }

    /**
     * Each entry is rotated left by two bits within a byte and then raised by 89. Xoring with i9
     * twice leaves the value unchanged.
     */
    public static String putErrorPrefix() {
        byte[] bArr = new byte[19];
        int[] iArr = {123, 2, 4, 196, 3, 194, 241, 198, 133, 241, 197, 7, 198, 241, 132, 3, 8, 120, 241};
        for (int i9 = 0; i9 < 19; i9++) {
            int value = iArr[i9];
            bArr[i9] = (byte) ((((value & 0xff) >> 6 | value << 2) & 0xff) + 89 ^ i9 ^ i9);
        }
        return new String(bArr);
    }

    /**
     * Each entry has its two four-bit halves swapped and is then xored with 0x8c.
     */
    public static String putErrorSeparator() {
        byte[] bArr = new byte[12];
        int[] iArr = {202, 222, 46, 142, 202, 175, 222, 14, 159, 158, 107, 202};
        for (int i9 = 0; i9 < 12; i9++) {
            int value = iArr[i9];
            bArr[i9] = (byte) (((value & 0xff) >> 4 | value << 4) & 0xff ^ 0x8c);
        }
        return new String(bArr);
    }

    /**
     * Only the low byte of each entry survives the first mask. 23 is added, and the two four-bit
     * halves of the result's low byte are swapped.
     */
    public static String putErrorSuffix() {
        byte[] bArr = new byte[15];
        int[] iArr = {235, 127, 207, 235, 143, 32, 223, 207, 235, 223, 15, 143, 63, 31, 48};
        for (int i9 = 0; i9 < 15; i9++) {
            int value = iArr[i9];
            int shifted = ((value & 0xff | value << 8) & 0xff) + 23;
            bArr[i9] = (byte) (((shifted & 0xff) >> 4 | shifted << 4) & 0xff);
        }
        return new String(bArr);
    }

    /**
     * String concatenation renders a null key or value as the text null, so this message can still
     * be built for those inputs.
     */
    public final String getJsonMessage(String key, Object value) {
        return putErrorPrefix() + key + putErrorSeparator() + value + putErrorSuffix();
    }

    /**
     * Fails, with the key in the message, when the key is missing or its value is not an array.
     */
    public JSONArray getJsonArray(String key) {
        try {
            return json.getJSONArray(key);
        } catch (JSONException e) {
            throw new RuntimeException(getKeyErrorMessage(key), e);
        }
    }

    /**
     * putInt, putString and putValue all report a rejected put with both the key and the value in
     * the message.
     */
    public void putInt(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(getJsonMessage(key, value), e);
        }
    }

    public void putString(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(getJsonMessage(key, value), e);
        }
    }

    public final String getKeyErrorMessage(String key) {
        return getErrorPrefix() + key;
    }

    public void putValue(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(getJsonMessage(key, value), e);
        }
    }

    /**
     * getInt and getString fail, with the key in the message, when the key is absent or its value
     * cannot be converted.
     */
    public int getInt(String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new RuntimeException(getKeyErrorMessage(key), e);
        }
    }

    public String getString(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new RuntimeException(getKeyErrorMessage(key), e);
        }
    }

    public String toJsonString() {
        return json.toString();
    }
}
