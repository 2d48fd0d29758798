/*
 * Robolectric tests of the fingerprints DeviceBindingHelper derives from a salt, and of the salt
 * rules of the SDK's DeviceBinding. Before each test a fixed ANDROID_ID is set and HostKeyStore is
 * installed, so the hardware binding finds an "AndroidKeyStore" provider. After each test the
 * provider is removed again.
 */
package app.orchestration;

import android.content.Context;
import android.provider.Settings;

import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding;
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * Device binding through DeviceBindingHelper as SecureStorage uses it. Robolectric has no AndroidKeyStore:
 * the hardware binding's key lives in the test's in-memory HostKeyStore.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {

    /**
     * There are 64 hex characters. The tests use the salt whole, shortened to 63 by substring(1),
     * and with every '0' turned into '1' to get a different salt of the same length.
     */
    static final String SALT = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    Context ctx;

    @Before
    public void device() {
        ctx = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes fingerprints that use it repeatable across helper instances.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        HostKeyStore.install();
    }

    @After
    public void host() {
        HostKeyStore.remove();
    }

    @Test
    public void fingerprintIsStableHexPerSalt() {
        String hardware = new DeviceBindingHelper(ctx, SALT).getHardwareFingerprint();
        // Sixty-four hex digits are 32 bytes. Comparing two fresh helpers shows the value depends
        // only on the context and the salt.
        assertTrue(hardware.matches("[0-9A-Fa-f]{64}"));
        assertEquals(hardware, new DeviceBindingHelper(ctx, SALT).getHardwareFingerprint());

        String serial = new DeviceBindingHelper(ctx, SALT).getSerialWithAndroidId();
        assertTrue(serial.matches("[0-9A-Fa-f]{64}"));
        assertEquals(serial, new DeviceBindingHelper(ctx, SALT).getSerialWithAndroidId());
        // The same device with another salt must give another serial fingerprint.
        assertNotEquals(serial, new DeviceBindingHelper(ctx, SALT.replace('0', '1')).getSerialWithAndroidId());

        String legacy = new DeviceBindingHelper(ctx, SALT).getLegacyFingerprint();
        assertEquals(legacy, new DeviceBindingHelper(ctx, SALT).getLegacyFingerprint());
        // The legacy fingerprint is stable too, but it is a different value from the serial one.
        assertNotEquals(serial, legacy);
    }

    @Test
    public void emptyOrShortSaltIsRefused() {
        // Every fingerprint type refuses an empty salt with -4403 and a 63-character salt with
        // -4404.
        for (DeviceBinding.FingerprintType type : DeviceBinding.FingerprintType.values()) {
            assertEquals(-4403, code(type, ""));
            assertEquals(-4404, code(type, SALT.substring(1)));
        }
    }

    /**
     * Returns 0 when getFingerprint throws nothing, so an accepted salt fails the equality checks
     * above.
     */
    int code(DeviceBinding.FingerprintType type, String salt) {
        try {
            DeviceBinding.getInstance(ctx, type).getFingerprint(salt);
            return 0;
        } catch (DeviceBindingSDKException e) {
            return e.getErrorCode();
        }
    }
}
