package device.info;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

/**
 * Small class used to set you choice
 * for {@link DeviceInfoCollector}.
 */
public class CollectionOptions {

    /**
     * Defaults to 4000 ms with both scanners off. Untouched options therefore only run fillReport,
     * which then reports success before this timeout.
     */
    public long timeoutMillis=4000L;
    public boolean bluetoothEnabled=false;
    public boolean wifiEnabled=false;

    /**
     * Get the Collection max Timeout.
     *
     * @return the defined max timeout, in ms
     */
    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Set the Collection max time out.
     *
     * @param timeoutMillis the defined max timeout, in ms
     * @throws CDDCSDKException if the timeoutMillis value is non-positive
     */
    public void setTimeoutMillis(long timeoutMillis) throws CDDCSDKException {
        // Zero and negative values are rejected and the old value is kept. There is no upper
        // bound.
        if (timeoutMillis <= 0L) {
            throw new CDDCSDKException(-5532);
        }
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Mutator to set whether the Bluetooth collection should be enabled
     *
     * @param bluetoothEnabled true if set to be enabled, false otherwise
     */
    public void setBluetoothEnabled(boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    /**
     * Mutator to set whether the WiFi collection should be enabled
     *
     * @param wifiEnabled true if set to be enabled, false otherwise
     */
    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    /**
     * Accessor which returns the Bluetooth collection flag value
     *
     * @return true if the Bluetooth collection is enabled and false if disabled
     */
    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    /**
     * Accessor which returns the WiFi collection flag value
     *
     * @return true if the WiFi collection is enabled and false if disabled
     */
    public boolean isWifiEnabled() {
        return wifiEnabled;
    }
}
