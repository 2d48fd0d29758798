// Stand-in for the vendor's DIGIPASS engine: the encrypted store of one instance, kept with the vendor's
// secure storage (lc.StorageHandle) under the instance's key as name, encrypted under the device id, with
// `mode` key-derivation iterations.
package engine;

import android.content.Context;

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException;

import core.Storage;
import lc.StorageHandle;

public class DigipassEngine implements Storage {

    static final String ENTRY = "digipass";

    private final Context context;
    private final int mode;
    private final String deviceKey;
    private final String name;
    private StorageHandle handle;

    public DigipassEngine(Context context, int mode, byte[] deviceMac, String key) {
        this.context = context;
        this.mode = mode;
        StringBuilder hex = new StringBuilder();
        for (byte b : deviceMac) {
            hex.append(String.format("%02x", b));
        }
        this.deviceKey = hex.toString();
        this.name = key;
    }

    /** Opens the store. */
    public void initialize() {
        try {
            handle = StorageHandle.open(name, deviceKey, mode, context);
        } catch (SecureStorageSDKException e) {
            throw new IllegalStateException("DIGIPASS storage does not open (" + e.getErrorCode() + ")", e);
        }
    }

    @Override
    public boolean hasData() {
        try {
            return handle.contains(ENTRY);
        } catch (SecureStorageSDKException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String readData() {
        try {
            return handle.read(ENTRY);
        } catch (SecureStorageSDKException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void save(String data) {
        try {
            handle.write(ENTRY, data);
            handle.save(deviceKey, mode, context);
        } catch (SecureStorageSDKException e) {
            throw new IllegalStateException("DIGIPASS storage not saved (" + e.getErrorCode() + ")", e);
        }
    }
}
