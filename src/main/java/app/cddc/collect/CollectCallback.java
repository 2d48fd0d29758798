package app.cddc.collect;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCCollectWarning;

/**
 * Hears a device-data collection: success, an error code with its cause, the end after stop, and warnings.
 */
public interface CollectCallback {
    void onSuccess();

    void onError(int code, Throwable cause);

    void onDone();

    void onWarning(CDDCCollectWarning warning);
}
