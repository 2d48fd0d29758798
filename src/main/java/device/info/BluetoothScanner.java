/*
 * Gathers nearby Bluetooth devices during a discovery. A receiver for found-device broadcasts
 * appends each device's address, and its name and service UUIDs when they can be read, to three
 * lists; the getters return copies. startScan registers the receiver and starts discovery, and
 * stopScan undoes both. The receiver and the synchronized methods share this object's lock over
 * the lists and the scanning flag.
 */
package device.info;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth twin of WifiScanner: a discovery whose found devices (ACTION_FOUND broadcasts) give their
 * names, addresses and service UUIDs, until stopScan.
 */
public class BluetoothScanner extends ScannerBase {
    public final BluetoothAdapter adapter;
    /**
     * Nothing here clears these lists, so entries from every scan accumulate, duplicates included.
     */
    public final List<String> devices = new ArrayList<>();
    public final List<String> addresses = new ArrayList<>();
    public final List<String> services = new ArrayList<>();
    public boolean scanning;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without EXTRA_DEVICE adds nothing.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) return;
            // Same lock as the synchronized getters, so a copy never holds a half-added device.
            synchronized (BluetoothScanner.this) {
                addresses.add(device.getAddress());
                try {
                    // getName and getUuids can throw SecurityException. The address added above
                    // stays even then.
                    if (device.getName() != null) devices.add(device.getName());
                    ParcelUuid[] uuids = device.getUuids();
                    if (uuids != null) for (ParcelUuid uuid : uuids) services.add(uuid.toString());
                } catch (SecurityException ignored) {
                    // without BLUETOOTH_CONNECT only the address is known
                }
            }
        }
    };

    public BluetoothScanner(Context context) throws CDDCSDKException {
        super(context);
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing Bluetooth service leaves adapter null, so isAvailable is false.
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isAvailable() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * A discovery starts only when Bluetooth is on for the given scanner; the callback is required then.
     */
    @SuppressLint("MissingPermission")
    public synchronized void startScan(BluetoothScanner bluetoothScanner) throws CDDCSDKException {
        // Availability is checked on the passed scanner, while the receiver and discovery are this
        // one's. A call while already scanning does nothing.
        if (bluetoothScanner.isAvailable() && !scanning) {
            // This check runs before registration, so if it throws, no receiver is registered and
            // scanning stays false.
            Checks.requireNonNull(this.callback, -5526);
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            scanning = true;
            // The boolean result of startDiscovery is ignored. scanning is already true, so
            // stopScan still unregisters.
            adapter.startDiscovery();
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void stopScan() {
        if (scanning) {
            // Clearing the flag first means a second stopScan skips unregisterReceiver, which
            // throws IllegalArgumentException for a receiver that is not registered.
            scanning = false;
            context.unregisterReceiver(receiver);
            adapter.cancelDiscovery();
        }
    }

    public synchronized List<String> getDevices() throws CDDCSDKException {
        Checks.requireNonNull(this.callback, -5526);
        // Returns a copy taken under the lock, so callers can iterate while broadcasts keep
        // adding.
        return new ArrayList<>(devices);
    }

    public synchronized List<String> getServices() throws CDDCSDKException {
        Checks.requireNonNull(this.callback, -5526);
        return new ArrayList<>(services);
    }

    public synchronized List<String> getAddresses() throws CDDCSDKException {
        Checks.requireNonNull(this.callback, -5526);
        return new ArrayList<>(addresses);
    }
}
