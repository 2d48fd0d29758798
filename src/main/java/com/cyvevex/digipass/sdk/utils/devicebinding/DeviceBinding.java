package com.cyvevex.digipass.sdk.utils.devicebinding;

import android.content.Context;

import app.devicebinding.CompositeBinding;
import app.devicebinding.KeystoreBinding;

/**
 * A device fingerprint for a salt (hex text, stable on one device). The implementations are the
 * Kotlin bindings of app.devicebinding.
 */
public interface DeviceBinding {

    String getFingerprint(String salt) throws DeviceBindingSDKException;

    /**
     * The binding for a fingerprint type: HARDWARE is the key kept in the Android key store,
     * SERIAL_WITH_ANDROID_ID the device serial (or a stored UUID) with the Android ID.
     */
    static DeviceBinding getInstance(Context context, FingerprintType type) {
        if (type == FingerprintType.HARDWARE) {
            return new KeystoreBinding(context);
        }
        return new CompositeBinding(context);
    }

    enum FingerprintType {
        HARDWARE,
        SERIAL_WITH_ANDROID_ID
    }
}
