/*
 * Mutable record of collected device data, filled by DeviceInfoCollector on its worker thread and
 * read back through getters. Scalar values go through setters, several of which cut strings to a
 * fixed length. Four HashSets gather scan results through add methods, so duplicates collapse and
 * order is not kept. Boxed Boolean fields stay null when the collector could not decide a value.
 * The public fields can also be written directly, which skips the truncation in the setters.
 */
package device.info;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceInfo {
    /**
     * These sets are final and created here, so they exist even when no scan ran; callers add to
     * them rather than replacing them.
     */
    public final Set<String> wifiNetworks = new HashSet<>();
    public final Set<String> bluetoothDevices = new HashSet<>();
    public final Set<String> bluetoothAddresses = new HashSet<>();
    public final Set<String> bluetoothServices = new HashSet<>();
    public Boolean passwordVisible;
    public Boolean simInserted;
    public String inputMethod;
    public String homeApp;
    public String simSerial;
    public Boolean networkConnected;
    public Boolean dualSim;
    /**
     * Set from the Bluetooth scanner's availability, unlike the primitive bluetoothEnabled, which
     * holds the requested option.
     */
    public Boolean bluetoothEnabledFlag;
    /**
     * Set from whether the Wi-Fi scanner reports Wi-Fi enabled, while wifiEnabled holds the
     * requested option instead.
     */
    public Boolean wifiAvailable;
    /**
     * Zero until set; the collector stores -101 when it cannot find its own package.
     */
    public long installTime;
    public String wifiId;
    public String simOperator;
    public String deviceModel;
    public String osVersion;
    public String manufacturerDevice;
    public String appVersion;
    public String packageName;
    public Boolean encrypted;
    public Boolean nfcEnabled;
    /**
     * Copied from CollectionOptions before any scanner starts, so it is true even when the radio
     * then turns out to be unavailable.
     */
    public boolean bluetoothEnabled;
    public boolean wifiEnabled;
    public Boolean roaming;
    public String timeZone;
    public String locale;
    public String language;


    /**
     * Returns the live set, not a copy, so changes made through it show up in this report.
     */
    public Set<String> getBluetoothAddresses() {
        return bluetoothAddresses;
    }

    public String getManufacturerDevice() {
        return manufacturerDevice;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setRoaming(Boolean roaming) {
        this.roaming = roaming;
    }

    public String getHomeApp() {
        return homeApp;
    }

    public Boolean getPasswordVisible() {
        return passwordVisible;
    }

    public Boolean getBluetoothEnabledFlag() {
        return bluetoothEnabledFlag;
    }

    public Boolean getRoaming() {
        return roaming;
    }

    public void setPasswordVisible(Boolean passwordVisible) {
        this.passwordVisible = passwordVisible;
    }

    public void setSimInserted(Boolean simInserted) {
        this.simInserted = simInserted;
    }

    public void setHomeApp(String homeApp) {
        this.homeApp = homeApp;
    }

    public void setNetworkConnected(Boolean networkConnected) {
        this.networkConnected = networkConnected;
    }

    public Boolean getSimInserted() {
        return simInserted;
    }

    public Boolean getDualSim() {
        return dualSim;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDualSim(Boolean dualSim) {
        this.dualSim = dualSim;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setBluetoothEnabledFlag(Boolean bluetoothEnabledFlag) {
        this.bluetoothEnabledFlag = bluetoothEnabledFlag;
    }

    public Set<String> getWifiNetworks() {
        return wifiNetworks;
    }

    public String getLocale() {
        return locale;
    }

    public void setBluetoothEnabled(boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public void setOsVersion(String osVersion) {
        // The collector passes Build.VERSION.SDK_INT as text, so the 8-character cut normally
        // leaves the value unchanged, e.g. "33".
        this.osVersion = null != osVersion? truncate(osVersion, 8) : null;
    }

    public void setPackageName(String packageName) {
        // Package names longer than 64 characters keep only their first 64.
        this.packageName = null!= packageName? truncate(packageName,64) : null;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    /**
     * Entries here are the BSSIDs returned by the Wi-Fi scanner, and adding one that is already
     * present has no effect.
     */
    public void addWifiNetworks(List<String> wifis) {
        wifiNetworks.addAll(wifis);
    }

    /**
     * Returns the simOperator field, which the collector fills from the SIM operator name only
     * when the SIM is not reported absent.
     */
    public String getSimOperatorName() {
        return simOperator;
    }

    public void setWifiId(String wifiId) {
        this.wifiId = wifiId;
    }

    public void setManufacturerDevice(String manufacturerDevice) {
        // The collector passes manufacturer and device joined with no separator, so the
        // 32-character cut can fall inside the device part.
        this.manufacturerDevice = null != manufacturerDevice? truncate(manufacturerDevice, 32) : null;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void addBluetoothDevices(List<String> devices) {
        bluetoothDevices.addAll(devices);
    }

    public void addBluetoothServices(List<String> services) {
        bluetoothServices.addAll(services);
    }

    public void addBluetoothAddresses(List<String> addresses) {
        bluetoothAddresses.addAll(addresses);
    }

    public void setAppVersion(String appVersion) {
        // A version name of "1.2.3-beta.4" (12 characters) is stored as "1.2.3-be".
        this.appVersion = null != appVersion? truncate(appVersion, 8) : null;
    }

    public void setNfcEnabled(Boolean nfcEnabled) {
        this.nfcEnabled = nfcEnabled;
    }

    public Boolean getWifiAvailable() {
        return wifiAvailable;
    }

    public void setInputMethod(String inputMethod) {
        this.inputMethod = inputMethod;
    }

    public Set<String> getBluetoothServices() {
        return bluetoothServices;
    }

    public Boolean getNetworkConnected() {
        return networkConnected;
    }

    public void setWifiAvailable(Boolean wifiAvailable) {
        this.wifiAvailable = wifiAvailable;
    }

    public void setSimOperator(String operator) {
        this.simOperator = operator;
    }

    public Boolean getNfcEnabled() {
        return nfcEnabled;
    }

    public Set<String> getBluetoothDevices() {
        return bluetoothDevices;
    }

    public void setDeviceModel(String deviceModel) {
        // Model names are kept up to 250 characters.
        this.deviceModel = null != deviceModel? truncate(deviceModel, 250) : null;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setLanguage(String language) {
        // Five characters keep a language_country form and drop anything after it, e.g.
        // "en_US_#Latn" becomes "en_US".
        this.language = (null != language)? truncate(language, 5): null;
    }

    public String getSimSerial() {
        return simSerial;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public String getWifiId() {
        return wifiId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getInputMethod() {
        return inputMethod;
    }

    /**
     * Returns the first length characters, or the whole value when it is shorter; the setters
     * check for null first because a null value would throw here.
     */
    public final String truncate(String value, int length) {
        return value.substring(0,Math.min(value.length(), length));
    }



}
