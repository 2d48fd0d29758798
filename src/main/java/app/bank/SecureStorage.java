package app.bank;

import android.content.Context;

import app.orchestration.DeviceBindingHelper;

/**
 * The app's device-bound secure store (app.orchestration.SecureStorage under the app's own name and binding
 * key), handed to the client as its data and key storage.
 */
public class SecureStorage extends app.orchestration.SecureStorage {
    private static final String NAME = "appstore";
    private static final String BINDING_KEY = "com.embank.mobile/secure-storage/device-binding-key/0123456789abcdef";

    public SecureStorage(Context context) {
        super(context, 30, new DeviceBindingHelper(context, BINDING_KEY), NAME);
    }
}
