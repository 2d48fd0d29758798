package device.info;

import android.content.Context;

import app.cddc.collect.CollectCallback;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

/**
 * What the Wi-Fi and Bluetooth scanners share: the context they scan with and the callback the collection
 * reports to.
 */
public abstract class ScannerBase {
    public final Context context;
    public CollectCallback callback;

    public ScannerBase(Context context) throws CDDCSDKException {
        Checks.requireNonNull(context, -5528);
        this.context = context;
    }

    public void setCallback(CollectCallback callback) {
        this.callback = callback;
    }
}
