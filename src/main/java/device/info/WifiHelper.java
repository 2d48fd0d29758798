/*
 * Tracks Wi-Fi state: the constructor registers a receiver for scan-results broadcasts that
 * refills one shared BSSID list, startScan asks WifiManager for a scan, and stopScan unregisters
 * the receiver. getBssids returns that same list and reads the scan results directly when the list
 * is empty. getBssid and isWifiConnected look at the current connection through
 * ConnectivityManager and WifiManager. Runtime failures from these system services are caught and
 * ignored, which leaves the list empty or the BSSID null.
 */
package device.info;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiHelper
{
    public final Context context;
    public final WifiManager wifiManager;
    /**
     * The same list object is returned by getBssids, so callers see later refills; the receiver
     * clears and fills it on the thread that delivers broadcasts.
     */
    public final List<String> bssids;
    public final BroadcastReceiver receiver;

    public WifiHelper(Context context)
    {
        bssids = new ArrayList<>();
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Registered until stopScan. Every scan-results broadcast replaces the cached list.
        context.registerReceiver(receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The list is cleared before the permission check, so without ACCESS_WIFI_STATE a
                // broadcast leaves it empty.
                bssids.clear();
                if (context.getPackageManager()
                        .checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName())
                        == PackageManager.PERMISSION_GRANTED)
                {
                    try
                    {
                        addScanResults(wifiManager.getScanResults());
                    }
                    catch (RuntimeException ignored)
                    {
                    }
                }
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * A null result list adds nothing; entries are appended, not deduplicated.
     */
    public final void addScanResults(List<ScanResult> scanResults)
    {
        if (scanResults != null)
        {
            for (ScanResult scanResult : scanResults)
            {
                bssids.add(scanResult.BSSID);
            }
        }
    }

    public final boolean isWifiConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return isWifiNetworkConnected(connectivityManager);
    }

    /**
     * Returns null when no Wi-Fi network is connected, when the manager is null, or when the call
     * throws.
     */
    public String getBssid()
    {
        String bssid = null;
        if (isWifiConnected())
        {
            try
            {
                if (wifiManager != null)
                {
                    bssid = wifiManager.getConnectionInfo().getBSSID();
                }
            }
            catch (RuntimeException ignored)
            {
            }
        }

        return bssid;
    }

    /**
     * Returns true as soon as any network of Wi-Fi type is CONNECTED; a null manager or no
     * networks gives false.
     */
    public final boolean isWifiNetworkConnected(ConnectivityManager connectivityManager)
    {
        Network[] networks = connectivityManager != null ? connectivityManager.getAllNetworks() : null;

        if (networks != null)
        {
            for (Network network : networks)
            {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * returns a list of BSSID of available access point.
     * It may return inexact result if there is no scanning done or returned
     *
     * @return List<String>
     */
    public List<String> getBssids()
    {
        // The direct read happens only while the list is empty and, unlike the receiver, does not
        // check the permission first; any exception leaves the list empty.
        if (bssids.isEmpty())
        {
            try
            {
                addScanResults(wifiManager.getScanResults());
            }
            catch (RuntimeException ignored)
            {
            }
        }
        return bssids;
    }

    /**
     * Fetches a fresh WifiManager instead of using the field; a null manager counts as disabled.
     */
    public boolean isWifiEnabled()
    {
        WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * The boolean from startScan is ignored; results arrive through the receiver registered in the
     * constructor.
     */
    public void startScan()
    {
        this.wifiManager.startScan();
    }

    /**
     * Call at most once per instance; Android throws IllegalArgumentException when unregistering a
     * receiver that is no longer registered.
     */
    public void stopScan()
    {
        // Later broadcasts no longer change the list; the results already received stay.
        this.context.unregisterReceiver(receiver);
    }
}
