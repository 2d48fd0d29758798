// Stand-in for the CDDC (client device data collection) SDK's listener (vendor SDK, not served here).
package app.cddc.collect;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCCollectWarning;

public interface CollectionListener {
    void onSuccess();

    void onError(int code, Throwable cause);

    void onDone();

    void onWarning(CDDCCollectWarning warning);
}
