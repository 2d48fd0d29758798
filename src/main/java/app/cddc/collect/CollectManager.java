package app.cddc.collect;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCCollectWarning;
import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

import device.info.Checks;
import device.info.CollectionOptions;
import device.info.DeviceInfo;
import device.info.DeviceInfoCollector;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The CDDC (client device data collection) facade over the device.info engine. initSdk starts a collection
 * with the options set here, filling a report of its own with a collector of its own; a session is the last
 * complete report plus what the client sets on it; a code
 * binds a data list to a Digipass: the hex HMAC-SHA256, keyed by the serial number, of the mode and the list.
 * As the client's switches call them, enableBluetoothScan and disableBluetoothScan turn the Bluetooth scan on and off,
 * enableWifiScan and disableWifiScan the Wi-Fi scan.
 */
public final class CollectManager {
    private static final CollectionOptions options = new CollectionOptions();
    private static volatile DeviceInfo report = new DeviceInfo();

    public static CollectRequest openSession(String scope, String nonce) throws CDDCSDKException {
        return new CollectRequest(scope, nonce, report);
    }

    public static String computeCode(List<String> data, String serialNumber, int mode) throws CDDCSDKException {
        Checks.checkRequest(data, serialNumber, mode);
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

    public static long getTimeoutMillis() {
        return options.getTimeoutMillis();
    }

    public static void setTimeoutMillis(long millis) throws CDDCSDKException {
        options.setTimeoutMillis(millis);
    }

    /**
     * A scanner that cannot start (its permissions not declared) is reported to the callback, -5534 for
     * Bluetooth and -5535 for Wi-Fi; the outcome of the collection follows on the collector's threads, whose
     * pool ends with it. Its report becomes the sessions' report once it is complete.
     */
    public static void initSdk(Context context, CollectCallback callback) throws CDDCSDKException {
        Checks.checkPrerequisites(context, callback);
        DeviceInfo found = new DeviceInfo();
        DeviceInfoCollector collector = new DeviceInfoCollector();
        CollectCallback own = new CollectCallback() {
            @Override
            public void onSuccess() {
                collector.executor.shutdown();
                report = found;
                callback.onSuccess();
            }

            @Override
            public void onError(int code, Throwable cause) {
                collector.executor.shutdown();
                callback.onError(code, cause);
            }

            @Override
            public void onDone() {
                callback.onDone();
            }

            @Override
            public void onWarning(CDDCCollectWarning warning) {
                callback.onWarning(warning);
            }
        };
        try {
            collector.start(context, found, options, own);
        } catch (CDDCSDKException e) {
            callback.onError(e.getErrorCode(), e);
        }
    }

    public static void enableWifiScan() {
        options.setWifiEnabled(true);
    }

    public static void disableWifiScan() {
        options.setWifiEnabled(false);
    }

    public static void enableBluetoothScan() {
        options.setBluetoothEnabled(true);
    }

    public static void disableBluetoothScan() {
        options.setBluetoothEnabled(false);
    }
}
