/*
 * Gathers device, SIM, network and app facts into a DeviceInfo and reports one outcome through a
 * CollectCallback. start copies the options and starts any enabled Bluetooth or Wi-Fi scanner on
 * the caller's thread. It then uses a two-thread scheduled pool to run fillReport and, after the
 * timeout, abortOnTimeout. Without scanners, runCollection ends the run itself; with scanners,
 * abortOnTimeout stops the scans, merges their results and chooses success or error from
 * reportFilled. The executor, callback, scanners and reportFilled are instance fields shared by
 * both pool threads and by every run of this collector.
 */
package device.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.cddc.collect.CollectCallback;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCCollectWarning;
import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Collects device information asynchronously into a {@link DeviceInfo}
 * and reports the outcome to a {@link CollectCallback}.
 */
public class DeviceInfoCollector {

    /**
     * Replaced in start whenever an earlier run shut it down; shutting it down interrupts the
     * collection task and also drops a pending timeout.
     */
    public ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    /**
     * Set by each start call; warnings raised during fillReport and the scans all go to it, from
     * whichever thread raises them.
     */
    public CollectCallback callback;
    /**
     * Copied from the options in start and read by prepareCollection, collectResults and
     * isAnyEnabled, which decides who reports the outcome.
     */
    public boolean bluetoothEnabled;
    public boolean wifiEnabled;
    /**
     * Null until startBluetooth or startWifi creates them, and not cleared when a later run leaves
     * that scanner disabled.
     */
    public BluetoothScanner bluetooth;
    public WifiScanner wifi;
    /**
     * Cleared at the start of fillReport and set only after its last step, so abortOnTimeout sees
     * true only for a complete report.
     */
    public boolean reportFilled = false;

    /**
     * Starts collecting device information asynchronously.
     *
     * @param context the Android context
     * @param deviceInfo the DeviceInfo object to fill
     * @param options collection options (Bluetooth/WiFi enable flags and timeout)
     * @param callback callback to report success, warnings, or errors
     * @throws CDDCSDKException if initialization fails
     */
    @SuppressLint({"InlinedApi", "MissingPermission"})
    public void start(Context context, DeviceInfo deviceInfo, CollectionOptions options, CollectCallback callback) throws CDDCSDKException {
        this.callback = callback;
        this.bluetoothEnabled = options.isBluetoothEnabled();
        this.wifiEnabled = options.isWifiEnabled();
        // A null context fails here, before any scanner or task starts, though the callback and
        // flags have already been stored.
        Checks.requireNonNull(context, -5528);
        // A run that ended shut its executor down: the next run gets a new one.
        if (executor.isShutdown()) executor = Executors.newScheduledThreadPool(2);
        // Runs on the caller's thread, so a missing Bluetooth or Wi-Fi permission throws out of
        // start and neither task is scheduled.
        prepareCollection(context, deviceInfo, options, callback);
        // Wrapped in a FutureTask so that abortOnTimeout can cancel and interrupt it.
        var collection = new FutureTask<Void>(() -> runCollection(context, deviceInfo), null);
        // Always scheduled, and before the collection runs. When no scanner is enabled, runCollection's
        // shutdownNow drops this pending task, so only one outcome is reported. With a scanner enabled,
        // the outcome comes from here after the full timeout, e.g. 4000 ms by default.
        executor.schedule(() -> abortOnTimeout(collection, context, deviceInfo), options.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        executor.execute(collection);
    }

    /**
     * Prepares the collection by starting requested scanners.
     *
     * @param context the Android context
     * @param deviceInfo the DeviceInfo object
     * @param options collection options
     * @param callback callback instance
     * @throws CDDCSDKException if scanner initialization fails
     */
    @SuppressLint("InlinedApi")
    public final void prepareCollection(Context context, DeviceInfo deviceInfo,
                           CollectionOptions options, CollectCallback callback) throws CDDCSDKException {
        // The report records the requested options before scanning, so they appear even if a
        // scanner then fails to start.
        deviceInfo.setBluetoothEnabled(options.isBluetoothEnabled());
        deviceInfo.setWifiEnabled(options.isWifiEnabled());
        // Bluetooth starts before Wi-Fi, so a Bluetooth permission failure keeps Wi-Fi from
        // starting at all.
        if (bluetoothEnabled) {
            startBluetoothCollection(context, deviceInfo, callback);
        }
        if(wifiEnabled) {
            startWifiCollection(context, deviceInfo, callback);
        }
    }

    /**
     * Executes the actual collection of device info.
     *
     * @param context the Android context
     * @param deviceInfo the DeviceInfo object to fill
     */
    private void runCollection(Context context, DeviceInfo deviceInfo) {
        try {
            fillReport(context, deviceInfo);
            // Without scanners the report is complete once fillReport returns, so success is
            // reported here, unless fillReport already reported an error and shut down. With
            // scanners, the result is left to abortOnTimeout. The executor is shut down first, so
            // that a new run started from onSuccess gets its own.
            if (!isAnyEnabled() && !executor.isShutdown()) {
                executor.shutdownNow();
                callback.onSuccess();
            }
        } catch (Exception e) {
            // Any exception from fillReport, such as a failing system service call, ends the run
            // with code -5500 and drops the pending timeout.
            executor.shutdownNow();
            callback.onError(-5500, e);
        }
    }

    /**
     * Called when timeout occurs: collects partial results and reports the outcome.
     *
     * @param task the future task
     * @param context the Android context
     * @param deviceInfo the DeviceInfo object
     */
    private void abortOnTimeout(Future task, Context context, DeviceInfo deviceInfo) {
        // If the task is still inside fillReport, interruption leaves reportFilled false and the
        // error branch below is taken.
        task.cancel(true);
        try {
            // The scans are ended before their results are read.
            if (bluetooth != null) bluetooth.stopScan();
            if (wifi != null) wifi.wifiHelper.stopScan();
            // Merges whatever the scanners have found so far into the report.
            collectResults(context, deviceInfo);
        } catch (CDDCSDKException slightlyIgnorable) { }
        // Success is reported even when the scans found nothing, as long as fillReport finished.
        if (reportFilled) callback.onSuccess();
        else callback.onError(-5533, null);
    }

    /**
     * Collects scanning results after scanners finish or timeout.
     *
     * @param context the Android context
     * @param deviceInfo the DeviceInfo object
     * @throws CDDCSDKException if result collection fails
     */
    @SuppressLint("InlinedApi")
    public final void collectResults(Context context, DeviceInfo deviceInfo) throws CDDCSDKException {
        // Uses the requested flags; each collect method then skips a scanner that is null or not
        // available.
        if (bluetoothEnabled) {
            collectBluetoothResults(deviceInfo);
        }
        if (wifiEnabled) {
            collectWifiResults(context, deviceInfo);
        }
    }

    /**
     * Stops the collection and notifies the callback.
     */
    public void stop() {
        // Interrupts running tasks and drops the pending timeout, so abortOnTimeout reports
        // nothing later unless it is already running; onDone fires only when a callback is set.
        executor.shutdownNow();
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Fills the given DeviceInfo object with collected information.
     *
     * @param context the Android context
     * @param report the DeviceInfo to populate
     */
    public final void fillReport(Context context, DeviceInfo report) {
        // Cleared first, so that an interruption or exception part-way through leaves it false.
        this.reportFilled=false;
        report.setInstallTime(getInstallTime(context));
        report.setLocale(getConfigLocale(context));
        // A null result, meaning no telephony service, skips this block just like an absent SIM,
        // and then network, SIM serial and operator are not written.
        if (hasSimReady(context)!=null && hasSimReady(context)) {
            report.setNetworkConnected(isMobileDataConnected(context));
            report.setSimSerial(getSimSerial(context));
            report.setSimOperator(getSimOperator(context));
        }
        report.setDeviceModel(getDeviceModel());
        report.setInputMethod(getDefaultInputMethod(context));
        report.setHomeApp(getHomeAppPackage(context));
        // Stricter than hasSimReady: an unknown SIM state counts as not inserted here, even though
        // it passed the check above.
        report.setSimInserted(hasSimInserted(context));
        report.setDualSim(hasDualSim(context));
        report.setPackageName(getPackageName(context));
        report.setAppVersion(getAppVersion(context));
        report.setOsVersion(getOsVersion());
        report.setManufacturerDevice(getManufacturerDevice());
        report.setEncrypted(isDeviceEncrypted(context));
        report.setPasswordVisible(isPasswordVisible(context));
        report.setNfcEnabled(isNfcEnabled(context));
        // Language comes from the JVM default locale and is cut to 5 characters, while the locale
        // set above comes from the first configuration locale and is stored whole.
        report.setLanguage(getLocale());
        report.setRoaming(isNetworkRoaming(context));
        report.setTimeZone(getTimeZone());
        this.reportFilled=true;
    }

    public static String getLocale(){
        return Locale.getDefault().toString();
    }

    public final String getTimeZone() {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        // The short name depends on whether daylight time applies right now, e.g. "PDT" rather
        // than "PST" for America/Los_Angeles in summer.
        return timeZone.getDisplayName(timeZone.inDaylightTime(new Date(System.currentTimeMillis())), TimeZone.SHORT);
    }

    public final Boolean isMobileDataConnected(Context context){
        if (Checks.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // True only for a connected mobile network; a connected Wi-Fi network gives false, and
            // no active network gives null.
            return activeNetwork != null ? activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE : null;
        } else {
            // Without ACCESS_NETWORK_STATE the value is null and a warning is sent instead of an
            // error.
            callback.onWarning(CDDCCollectWarning.ACCESS_NETWORK_STATE_NOT_GRANTED);
            return null;
        }
    }


    public final String getDefaultInputMethod(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    public final String getPackageName(Context context){
       return context.getPackageName();
    }

    public final String getHomeAppPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // resolveActivity returns the activity the system picks for the home intent, and its
        // package name is what gets stored.
        ResolveInfo rInfo = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        return rInfo.activityInfo.packageName;
    }

    public final String getDeviceModel(){
        return Build.MODEL;
    }

    public final String getOsVersion(){
        // The API level as text, e.g. "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public final String getConfigLocale(Context context) {
        // The first entry of the configuration's locale list, e.g. "en_US".
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    public final String getManufacturerDevice(){
        // Joined with no separator, e.g. "abc" and "xyz" become "abcxyz".
        return  Build.MANUFACTURER + Build.DEVICE;
    }

    public final String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return null != telephonyManager ? telephonyManager.getSimOperatorName(): null;
    }

    public final String getAppVersion(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Reports -5500 and shuts down at once, but still returns null, so fillReport goes on
            // with its remaining steps.
            executor.shutdownNow();
            callback.onError(-5500, e);
        }
        return null != pinfo? pinfo.versionName : null;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public final String getSimSerial(Context context) {
        String simSerial = null;
        // Read only below Android 10 (API 29); from then on null is returned with no warning.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (Checks.hasPhoneStatePermission(context)) {
                TelephonyManager telemamanger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Null when there is no telephony service.
                simSerial = null != telemamanger ? telemamanger.getSimSerialNumber():null;
            } else {
                callback.onWarning(CDDCCollectWarning.READ_PHONE_STATE_PERMISSION_NOT_GRANTED);
            }
        }
        return simSerial;
    }

    public final Boolean hasDualSim(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // More than one phone slot counts as dual SIM.
        return telManager.getPhoneCount() > 1;
    }

    @SuppressLint("WrongConstant")
    public final Boolean hasSimInserted(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null without a telephony service. Otherwise true for every SIM state except
        // SIM_STATE_UNKNOWN and SIM_STATE_ABSENT.
        return null != phoneManager ? TelephonyManager.SIM_STATE_UNKNOWN != phoneManager.getSimState()
                && TelephonyManager.SIM_STATE_ABSENT != phoneManager.getSimState(): null;
    }

    // True when a SIM card is not reported as absent.
    public final Boolean hasSimReady(Context context){
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike hasSimInserted, an unknown SIM state counts as ready here; the result is null
        // without a telephony service.
        return null != phoneManager ? TelephonyManager.SIM_STATE_ABSENT != phoneManager.getSimState(): null;
    }

    @SuppressLint("InlinedApi")
    public final boolean hasBluetoothScanPermission(Context context) {
        // Checks the runtime grant, while lacksBluetoothScanPermission checks only the manifest
        // declaration; collectBluetoothScan uses both.
        return Checks.hasPermission(context, Manifest.permission.BLUETOOTH_SCAN);
    }

    @SuppressLint("InlinedApi")
    public final boolean lacksBluetoothScanPermission(Context context) {
        return !Checks.hasAllPermissions(context, new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
        });
    }

    public final boolean hasFineLocationPermission(Context context) {
        return Checks.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public final boolean lacksFineLocationPermission(Context context) {
        return !Checks.hasAllPermissions(context, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        });
    }

    public final Boolean isNfcEnabled(Context context) {
        // Stays null when there is no NFC service or no default adapter, so the report can tell
        // missing hardware apart from NFC being turned off.
        Boolean isNfc = null;
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = null != nfcManager ? nfcManager.getDefaultAdapter(): null;
        if (null != nfcAdapter) {
            isNfc = nfcAdapter.isEnabled();
        }
        return isNfc;
    }

    public final Boolean isDeviceEncrypted(Context context) {
        Boolean isEncrypted = null;
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (null != manager) {
            // Only ENCRYPTION_STATUS_ACTIVE counts as encrypted, and every other status gives
            // false.
            isEncrypted = DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE == manager.getStorageEncryptionStatus();
        }
        return isEncrypted;
    }

    public final Boolean isPasswordVisible(Context context) {
        boolean passwordVisible;
        try {
            // A stored value of 1 gives true and any other value gives false, while a missing
            // setting gives null.
            passwordVisible = Settings.System.getInt(context.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
        return passwordVisible;
    }

    public final Boolean isNetworkRoaming(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when there is no telephony service.
        return null != phoneManager ? phoneManager.isNetworkRoaming():null;
    }

    @SuppressLint("InlinedApi")
    public final void collectBluetoothScan(Context context) throws CDDCSDKException {
        // From Android 12 (API 31) the scan needs BLUETOOTH_SCAN, and earlier versions need fine
        // location. A permission missing from the manifest fails with -5534, while one that is
        // declared but not granted sends a warning and skips the scan; e.g. a declared but denied
        // BLUETOOTH_SCAN on API 33 gives the warning, not the error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (lacksBluetoothScanPermission(context)) {
                throw new CDDCSDKException(-5534);
            } else {
                if (hasBluetoothScanPermission(context)) {
                    bluetooth.startScan(bluetooth);
                } else {
                    callback.onWarning(CDDCCollectWarning.ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN);
                }
            }
        } else {
            if (lacksFineLocationPermission(context)) {
                throw new CDDCSDKException(-5534);
            } else {
                if(hasFineLocationPermission(context)) {
                    bluetooth.startScan(bluetooth);
                } else {
                    callback.onWarning(CDDCCollectWarning.ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_BLUETOOTH_SCAN);
                }

            }
        }
    }

    public final void collectWifiScan(Context context) throws CDDCSDKException {
        // Wi-Fi scanning needs fine location on every Android version: if undeclared it fails with
        // -5535, and if declared but not granted it warns and skips the scan.
        if (lacksFineLocationPermission(context)) {
            throw new CDDCSDKException(-5535);
        } else {
            if(hasFineLocationPermission(context)){
                wifi.startScan(wifi);
            }else {
                callback.onWarning(CDDCCollectWarning.ACCESS_LOCATION_PERMISSION_NOT_GRANTED_FOR_WIFI_SCAN);
            }
        }
    }

    public final long getInstallTime(Context context) {
        try {
            // The time this app was first installed, in milliseconds since the epoch.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            callback.onWarning(CDDCCollectWarning.APPLICATION_INSTALLATION_DATE_NOT_FOUND);
        }
        // Reached only when the package is not found: a warning is sent and -101 is stored in
        // place of a time.
        return -101;
    }

    public final void collectWifiResults(Context context, DeviceInfo deviceInfo) throws CDDCSDKException {
        // Nothing is added when Wi-Fi is off at collection time or when no scanner was created.
        if(wifi != null && wifi.isAvailable()) {
            deviceInfo.addWifiNetworks(wifi.getScanResults());
            Checks.requireNonNull(this.callback, -5526);
            // Scan results are added before this permission check. The Wi-Fi ID needs both
            // ACCESS_WIFI_STATE and ACCESS_NETWORK_STATE, and only a missing ACCESS_WIFI_STATE
            // raises a warning.
            if (Checks.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                if (Checks.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    deviceInfo.setWifiId(wifi.getWifiId());
                }
            } else {
                this.callback.onWarning(CDDCCollectWarning.WIFI_PERMISSION_NOT_GRANTED);
            }
        }
    }

    @SuppressLint("InlinedApi")
    public final void collectBluetoothResults(DeviceInfo deviceInfo) throws CDDCSDKException {
        // Devices, services and addresses are merged into the report's sets, so collecting again
        // does not duplicate entries.
        if (bluetooth != null && bluetooth.isAvailable()) {
            deviceInfo.addBluetoothDevices(bluetooth.getDevices());
            deviceInfo.addBluetoothServices(bluetooth.getServices());
            deviceInfo.addBluetoothAddresses(bluetooth.getAddresses());
        }
    }

    public final boolean isAnyEnabled() {
        // True means the scans decide the outcome through abortOnTimeout; false lets runCollection
        // report success directly.
        return wifiEnabled || bluetoothEnabled;
    }

    @SuppressLint("InlinedApi")
    public final void startBluetoothCollection(Context context, DeviceInfo deviceInfo, CollectCallback callback) throws CDDCSDKException {
        // The scanner must be created first, because collectBluetoothScan uses the bluetooth
        // field.
        startBluetooth(context, deviceInfo, callback);
        collectBluetoothScan(context);
    }

    public final void startWifiCollection(Context context, DeviceInfo deviceInfo, CollectCallback callback) throws CDDCSDKException {
        // startWifi must run first, so that the wifi field exists when collectWifiScan starts the
        // scan.
        startWifi(context, deviceInfo, callback);
        collectWifiScan(context);
    }

    public final void startBluetooth(Context context, DeviceInfo deviceInfo, CollectCallback callback) throws CDDCSDKException {
        // From API 31 both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be declared, and before that
        // BLUETOOTH and BLUETOOTH_ADMIN; a missing one fails with -5534 before any scanner exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] permissions = { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT };
            if (!Checks.hasAllPermissions(context, permissions)) {
                throw new CDDCSDKException(-5534);
            }
        } else {
            String[] permissions = { Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN };
            if (!Checks.hasAllPermissions(context, permissions)) {
                throw new CDDCSDKException(-5534);
            }

        }
        bluetooth = new BluetoothScanner(context);
        bluetooth.setCallback(callback);
        // Availability at start is stored as bluetoothEnabledFlag, separate from the requested
        // option.
        deviceInfo.setBluetoothEnabledFlag(bluetooth.isAvailable());
    }

    public final void startWifi(Context context, DeviceInfo deviceInfo, CollectCallback callback) throws CDDCSDKException {
        String[] permissions = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
        // Both Wi-Fi state permissions must be declared in the manifest; otherwise the code is
        // -5535 and no scanner is created.
        if (!Checks.hasAllPermissions(context, permissions)) {
            throw new CDDCSDKException(-5535);
        }
        wifi = new WifiScanner(context);
        wifi.setCallback(callback);
        // Stored as wifiAvailable, that is, whether Wi-Fi is enabled right now.
        deviceInfo.setWifiAvailable(wifi.isAvailable());

    }
}
