// Stand-in for the CDDC (client device data collection) SDK's static facade (vendor SDK, not served here).
// Initialising reports success at once; a session is a record of what the client sets on it; a code binds
// a data list to a Digipass: the hex HMAC-SHA256, keyed by the serial number, of the mode and the list.
package app.cddc.collect;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CollectManager {
    private static long timeoutMillis = 4000;
    private static boolean collecting;

    public static CollectRequest openSession(String scope, String nonce) throws CDDCSDKException {
        return new CollectRequest(scope, nonce);
    }

    public static String computeCode(List<String> data, String serialNumber, int mode) throws CDDCSDKException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(serialNumber.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update((byte) mode);
            for (String item : data) {
                mac.update(item.getBytes(StandardCharsets.UTF_8));
                mac.update((byte) 0);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal()) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new CDDCSDKException(-5500, e);
        }
    }

    public static void clearState() {
        collecting = false;
    }

    public static void setTimeoutMillis(long millis) throws CDDCSDKException {
        timeoutMillis = millis;
    }

    public static void initSdk(Context context, CollectionListener listener) throws CDDCSDKException {
        listener.onSuccess();
    }

    public static void stopService() {
        collecting = false;
    }

    public static void start() {
        collecting = true;
    }

    public static void finish() {
        collecting = false;
    }
}
