package app.orchestration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an org.json object so that every checked JSONException comes out as an unchecked
 * RuntimeException. The message names the key involved and the original exception is kept as the
 * cause.
 */
public class JsonPayload {

    public final JSONObject json;

    public JsonPayload() {
        this.json = new JSONObject();
    }

    /**
     * Malformed text fails here, at construction, so a JsonPayload never holds a partly parsed
     * object.
     */
    public JsonPayload(String str) {
        try {
            this.json = new JSONObject(str);
        } catch (JSONException e9) {
            throw new RuntimeException(parseErrorMessage(), e9);
        }
    }

    /**
     * Each message helper below rebuilds its string from a fixed code table on every call, one
     * byte per entry, using the platform default charset.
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

    public static String putErrorPrefix() {
        byte[] bArr = new byte[19];
        int[] iArr = {123, 2, 4, 196, 3, 194, 241, 198, 133, 241, 197, 7, 198, 241, 132, 3, 8, 120, 241};
        for (int i9 = 0; i9 < 19; i9++) {
            int value = iArr[i9];
            bArr[i9] = (byte) ((((value & 0xff) >> 6 | value << 2) & 0xff) + 89 ^ i9 ^ i9);
        }
        return new String(bArr);
    }

    public static String putErrorSeparator() {
        byte[] bArr = new byte[12];
        int[] iArr = {202, 222, 46, 142, 202, 175, 222, 14, 159, 158, 107, 202};
        for (int i9 = 0; i9 < 12; i9++) {
            int value = iArr[i9];
            bArr[i9] = (byte) (((value & 0xff) >> 4 | value << 4) & 0xff ^ 0x8c);
        }
        return new String(bArr);
    }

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
     * Message for a failed put: prefix, key, separator, value, suffix. String concatenation prints
     * a null value as "null".
     */
    public final String getJsonMessage(String str, Object obj) {
        return putErrorPrefix() + str + putErrorSeparator() + obj + putErrorSuffix();
    }

    /**
     * Getters throw when the key is missing or holds the wrong type. The message carries the key
     * only, never the value.
     */
    public JSONArray getJsonArray(String str) {
        try {
            return json.getJSONArray(str);
        } catch (JSONException e9) {
            throw new RuntimeException(getKeyErrorMessage(str), e9);
        }
    }

    public void putInt(String str, int i9) {
        try {
            json.put(str, i9);
        } catch (JSONException e9) {
            throw new RuntimeException(getJsonMessage(str, Integer.valueOf(i9)), e9);
        }
    }

    public void putString(String str, String str2) {
        try {
            json.put(str, str2);
        } catch (JSONException e9) {
            throw new RuntimeException(getJsonMessage(str, str2), e9);
        }
    }

    public final String getKeyErrorMessage(String str) {
        return getErrorPrefix() + str;
    }

    public void putValue(String str, Object obj) {
        try {
            json.put(str, obj);
        } catch (JSONException e9) {
            throw new RuntimeException(getJsonMessage(str, obj), e9);
        }
    }

    public int getInt(String str) {
        try {
            return json.getInt(str);
        } catch (JSONException e9) {
            throw new RuntimeException(getKeyErrorMessage(str), e9);
        }
    }

    public String getString(String str) {
        try {
            return json.getString(str);
        } catch (JSONException e9) {
            throw new RuntimeException(getKeyErrorMessage(str), e9);
        }
    }

    /**
     * Serializes the current contents. Later puts change what the next call returns.
     */
    public String toJsonString() {
        return json.toString();
    }
}
