package device.info;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

import java.util.List;

/**
 * Wi-Fi scanner that delegates to a WifiHelper created with it: availability means Wi-Fi is
 * enabled, the ID is the helper's BSSID, and scan results are BSSIDs. startScan and getScanResults
 * need the inherited callback set first, or they fail with -5526.
 */
public class WifiScanner extends ScannerBase {
    public final WifiHelper wifiHelper;

    public WifiScanner(Context context) throws CDDCSDKException {
        super(context);
        wifiHelper = new WifiHelper(context);
    }

    public boolean isAvailable() {
        return wifiHelper.isWifiEnabled();
    }

    public String getWifiId() {
        return wifiHelper.getBssid();
    }

    public void startScan(WifiScanner wifiScanner) throws CDDCSDKException {
        // Tests the scanner passed in, which the collector passes as itself; when Wi-Fi is off, no
        // scan starts and nothing is reported.
        if (wifiScanner.isAvailable()) {
            Checks.requireNonNull(this.callback, -5526);
            wifiHelper.startScan();
        }
    }

    public List<String> getScanResults() throws CDDCSDKException {
        Checks.requireNonNull(this.callback, -5526);
        return wifiHelper.getBssids();
    }
}
