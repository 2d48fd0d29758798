/*
 * Checks device-bound storage and the user registry with a fixed ANDROID_ID and with HostKeyStore
 * installed before each test and removed after it. The registry built by ServiceFactory is read
 * back through a second instance to show that users persist, that duplicates are dropped and that
 * insertion order is kept. Storage saved under the serial-with-Android-ID fingerprint opens
 * through SecureStorage and afterwards under the hardware fingerprint. Storage saved under a
 * foreign fingerprint fails to open.
 */
package app.orchestration;

import android.content.Context;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lc.StorageHandle;
import messaging.UserIdentity;

import static org.junit.Assert.*;

/**
 * Device-bound storage and the registry of activated users, reopened as a new client would.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    Context ctx;
    DeviceBindingHelper binding;

    @Before
    public void device() {
        ctx = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps the fingerprints DeviceBindingHelper derives the same from test
        // to test.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        HostKeyStore.install();
        // The salt is shared with DeviceBindingTest, so both tests derive the same fingerprints.
        binding = new DeviceBindingHelper(ctx, DeviceBindingTest.SALT);
    }

    @After
    public void host() {
        HostKeyStore.remove();
    }

    @Test
    public void registryListsTheUsersAfterReopen() {
        // The locator ignores the key it is given: every service it builds gets this context and a
        // null server URL.
        ServiceLocator locator = key -> new ContextProvider() {
            public Context getContext() { return ctx; }
            public String getServerUrl() { return null; }
        };
        UserRegistry registry = ServiceFactory.createService(locator);
        registry.addUser(new UserIdentity("user1", "bank"));
        registry.addUser(new UserIdentity("user2", "bank"));
        // Adding user1 with the same app id a second time leaves a single entry.
        registry.addUser(new UserIdentity("user1", "bank"));

        // A second service built from the same locator sees both users, in insertion order, so the
        // registry is read from storage and not from the first instance.
        List<UserIdentity> users = ServiceFactory.createService(locator).getUsers();
        assertEquals(2, users.size());
        assertEquals("user1", users.get(0).getUserId());
        assertEquals("bank", users.get(0).getAppId());
        assertEquals("user2", users.get(1).getUserId());

        // An app id of one space is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> registry.addUser(new UserIdentity("user3", " ")));
    }

    @Test
    public void olderFingerprintOpensAndMovesToHardware() throws Exception {
        // Storage is written and saved under the serial-with-Android-ID fingerprint, with the same
        // 30 used in every open of this class.
        StorageHandle old = StorageHandle.open("moved", binding.getSerialWithAndroidId(), 30, ctx);
        old.write("k", "v");
        old.save(binding.getSerialWithAndroidId(), 30, ctx);

        assertEquals("v", open("moved").get("k"));
        // After SecureStorage has read the storage, the raw handle opens it under the hardware
        // fingerprint, so SecureStorage saved it again under that one.
        assertEquals("v", StorageHandle.open("moved", binding.getHardwareFingerprint(), 30, ctx).read("k"));
    }

    @Test
    public void foreignStorageDoesNotOpen() throws Exception {
        // Storage created and saved under a fingerprint string this device cannot derive.
        StorageHandle.open("foreign", "another device", 30, ctx).save("another device", 30, ctx);
        SecureStorage store = new SecureStorage(ctx, 30, binding, "foreign");
        // Both clear and get throw RuntimeException, so calling clear does not get round a
        // fingerprint mismatch.
        assertThrows(RuntimeException.class, store::clear);
        assertThrows(RuntimeException.class, () -> store.get("k"));
    }

    /**
     * Builds a SecureStorage with this binding and 30 and calls clear before returning it, so a
     * storage that cannot be opened fails here already.
     */
    SecureStorage open(String name) {
        SecureStorage store = new SecureStorage(ctx, 30, binding, name);
        store.clear();
        return store;
    }
}
