/*
 * Robolectric tests that start an OrchestrationClient with chosen optional CDDC fields and read
 * its device-data report from the signing token. setUp fixes the device: ANDROID_ID, the in-memory
 * key store, scans off in the process-wide CollectManager, Bluetooth on, a launcher, and listeners
 * that put every result and failure code into codes. start() configures and starts a session.
 * await() then polls the token, together with the codes, until a predicate matches. The
 * RefusedPermissions shadow lets a test deny chosen permissions. tearDown stops the polling
 * session held in ClientProvider.instance and clears it, so the next test starts without one.
 */
package app.orchestration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.biometrics.BiometricManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.cddc.collect.CollectManager;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;
import com.cyvevex.orchestration.client.cddc.CDDCParams;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OBiometricException;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OCDDCException;
import com.cyvevex.orchestration.client.internal.digipass.DigipassFacade;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import messaging.UserIdentity;
import orchestration.support.Failure;
import orchestration.support.FailureListener;
import orchestration.support.Listener;
import orchestration.support.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBiometricManager;

/** Device data collection under the started client: the report, the warnings and errors, the tag-17 token. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDataCollectionTest.RefusedPermissions.class)
public class DeviceDataCollectionTest {

    /**
     * A thread-safe list of every result and failure code. await reads it while collections add to
     * it, and a run with no failures leaves it empty.
     */
    final List<Integer> codes = new CopyOnWriteArrayList<>();
    Context ctx;
    OrchestrationClient client;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        HostKeyStore.install();
        // REFUSED is static, so refusals from an earlier test are cleared before each one.
        RefusedPermissions.REFUSED.clear();
        // the collection engine is the process's: its Wi-Fi and Bluetooth scans start off, as after an install
        CollectManager.disableWifiScan();
        CollectManager.disableBluetoothScan();
        // The adapter is on, so bluetoothEnabled in the reports follows the requested scan: false
        // after start() with no fields, true with Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the device's launcher
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        // A package now answers the home intent, so a lookup of the device's launcher finds one.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        client = new OrchestrationClient();
        client.initialize(ctx);
        client.setUserName("alice");
        // Reuses the 64-character key of OrchestrationClientTest.
        client.setApplicationKey(OrchestrationClientTest.APP_KEY);
        client.setCustomerId("customer-1");
        client.setResultListener(new Listener() {
            public void onResult(Result result) { codes.add(result.getCode()); }
            public void onPayload(orchestration.support.Payload payload) { }
        });
        // The cast selects the FailureListener overload for the lambda. Failures land in the same
        // list as results.
        client.setFailureListener((FailureListener) (Failure failure) -> codes.add(failure.getCode()));
    }

    @After
    public void tearDown() {
        // Stops the periodic collections of the session left by the test, so they do not carry
        // over into the next one.
        if (ClientProvider.instance != null) ((CddcSession) ClientProvider.instance).stopPolling();
        ClientProvider.instance = null;
        HostKeyStore.remove();
    }

    /** The host's part: Robolectric grants the app every permission it declares; the user may refuse some. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class RefusedPermissions extends ShadowApplicationPackageManager {
        /**
         * A concurrent set, because permission checks may run on collection threads while a test
         * fills it.
         */
        static final Set<String> REFUSED = ConcurrentHashMap.newKeySet();

        @Implementation
        @Override
        protected int checkPermission(String permission, String packageName) {
            // A refused permission reads as denied. Any other permission gets Robolectric's normal
            // answer, which grants what the app declares.
            return REFUSED.contains(permission) ? PackageManager.PERMISSION_DENIED : super.checkPermission(permission, packageName);
        }
    }

    /**
     * Each call builds a fresh CDDCParams holding only the listed optional fields. Calling start()
     * again with other fields replaces the running configuration and restarts the session.
     */
    void start(CDDCParams.OptionalRetrievableFields... fields) throws OCDDCException {
        CDDCParams params = new CDDCParams();
        params.optionalFields.addAll(Arrays.asList(fields));
        // The timeout is in seconds: 30 later becomes 30000 ms in CollectManager, so 2 bounds each
        // collection at 2000 ms.
        params.timeout = 2;
        client.configure(params);
        client.start();
    }

    /** The token of a signing operation, as the flows compute it for tag 17. */
    JSONObject token() throws Exception {
        // Parsed as JSON, the token carries a "device" object and a "data" object that the tests
        // inspect.
        return new JSONObject(SessionSettingsLoader.loadSettings().computeToken(ProtocolConstants.TRANSFER_VALIDATION_SCOPE, "challenge"));
    }

    /** Lets the collections run (the main thread delivers broadcasts and results) until the token shows what is awaited. */
    JSONObject await(Predicate<String> done, Runnable meanwhile) throws Exception {
        // Up to 1500 rounds with a 10 ms sleep each, at least 15 seconds, before the test fails.
        for (int i = 0; i < 1500; i++) {
            // meanwhile runs before the looper is idled, so any broadcast it sends is delivered in
            // the same round.
            meanwhile.run();
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject token = token();
            // The predicate sees the token text followed by the codes list, so it can wait for a
            // report field or for a warning or error code such as -8750.
            if (done.test(token + " " + codes)) return token;
            Thread.sleep(10);
        }
        fail("no collection showed it: " + token() + " " + codes);
        return null;
    }

    @Test
    public void collectsWithScannersAndLocationOnAndOff() throws Exception {
        start();
        // The first report after start() with no optional fields: the package name is present and
        // Wi-Fi reads as off.
        JSONObject device = await(t -> t.contains("packageName") && t.contains("\"wifiEnabled\":false"), () -> { }).getJSONObject("device");
        assertEquals(ctx.getPackageName(), device.getString("packageName"));
        assertFalse(device.getBoolean("bluetoothEnabled"));
        // Geolocation was not requested, so the data has no latitude even though a location may be
        // known.
        assertFalse(token().getJSONObject("data").has("latitude"));

        ScanResult network = new ScanResult();
        network.BSSID = "00:11:22:33:44:55";
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(network));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.08);
        here.setLongitude(14.42);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        BluetoothDevice near = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, near);
        // Holds the scan receivers that have already been sent the found-device broadcast.
        Set<Object> heard = new HashSet<>();

        // a new configuration restarts the session: the first collection, then one with both scanners, again and again
        start(CDDCParams.OptionalRetrievableFields.WiFi, CDDCParams.OptionalRetrievableFields.Bluetooth,
                CDDCParams.OptionalRetrievableFields.Geolocation);
        JSONObject token = await(t -> t.contains("AA:BB:CC:DD:EE:FF") && t.contains("00:11:22:33:44:55") && t.contains("latitude"),
                () -> {
                    // the device is found by each scan that listens (one may end before its broadcast arrives)
                    for (BroadcastReceiver scan : shadowOf((Application) ctx).getReceiversForIntent(found)) {
                        // heard.add is false for a receiver already served. So one broadcast goes
                        // out for each newly registered scan receiver, not one per polling round.
                        if (heard.add(scan)) ctx.sendBroadcast(found);
                    }
                });
        assertTrue(token.getJSONObject("device").getBoolean("bluetoothEnabled"));
        // A delta of 0 demands the longitude set above, 14.42, exactly.
        assertEquals(14.42, token.getJSONObject("data").getDouble("longitude"), 0);
        assertTrue(token.getJSONObject("data").getBoolean("consent"));

        // the device moves: another access point, elsewhere, the headset out of reach; the report holds only that
        network.BSSID = "0a:bb:cc:dd:ee:01";
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(network));
        here.setLatitude(47.0707);
        here.setLongitude(15.4395);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // No found broadcast is sent in this wait, so the Bluetooth address must drop out, and the
        // old access point must be gone as well.
        await(t -> t.contains("0a:bb:cc:dd:ee:01") && t.contains("15.4395") && !t.contains("00:11:22:33:44:55")
                && !t.contains("AA:BB:CC:DD:EE:FF"), () -> { });

        // scans off: the next report has no scan entries
        start();
        JSONObject off = await(t -> t.contains("\"wifiEnabled\":false"), () -> { }).getJSONObject("device");
        // A sum of zero means both the Wi-Fi list and the Bluetooth list are empty.
        assertEquals(0, off.getJSONArray("wifiNetworks").length() + off.getJSONArray("bluetoothAddresses").length());
        // over all these periods, each collection's outcome reached its own callback: no failure
        assertEquals(Collections.emptyList(), codes);

        // the configured interval also bounds each collection
        CDDCParams longer = new CDDCParams();
        // Only the timeout is set, so the check reads 30 s as 30000 ms in the collection engine.
        longer.timeout = 30;
        client.configure(longer);
        assertEquals(30000, CollectManager.getTimeoutMillis());
    }

    @Test
    public void absentSimIsNotInserted() throws Exception {
        // With the SIM state absent, the report must show simInserted as false.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        start();
        await(t -> t.contains("\"simInserted\":false"), () -> { });
    }

    @Test
    public void biometricAvailabilityIsInTheUserData() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(ctx.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // Both the capability and the permission are present, so the token read right after
        // start() shows biometryProtected as true.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        start();
        assertTrue(token().getJSONObject("data").getBoolean("biometryProtected"));

        // without the permission the check fails, and the session counts biometrics unavailable
        shadowOf((Application) ctx).denyPermissions(Manifest.permission.USE_BIOMETRIC);
        // Once the permission is denied, the availability check throws instead of returning.
        assertThrows(OBiometricException.class, () -> BiometricChecker.checkAvailability(ctx));
    }

    @Test
    public void missingPermissionsAreWarnings() throws Exception {
        // Refusing Wi-Fi state and both location permissions blocks the Wi-Fi scan and the
        // geolocation.
        RefusedPermissions.REFUSED.addAll(Arrays.asList(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
        start(CDDCParams.OptionalRetrievableFields.WiFi, CDDCParams.OptionalRetrievableFields.Geolocation);
        // the Wi-Fi state, and the location for the Wi-Fi scan and for the geolocation
        await(t -> t.contains("-8750") && t.contains("-8751"), () -> { });
        // A refused location leaves the report without a latitude.
        assertFalse(token().getJSONObject("data").has("latitude"));
    }

    @Test
    public void undeclaredScanPermissionIsAnError() throws Exception {
        // BLUETOOTH_CONNECT is removed from the app's declared permissions, so it is undeclared
        // rather than refused, and the Bluetooth scan gives -8024.
        PackageInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(Manifest.permission.BLUETOOTH_CONNECT)).toArray(String[]::new);
        start(CDDCParams.OptionalRetrievableFields.Bluetooth);
        await(t -> t.contains("-8024"), () -> { });
    }

    @Test
    public void badValuesGiveTheirChecksCodes() throws Exception {
        start();
        DataCollector userData = SessionLoader.loadSession();
        // Non-JSON application data makes the token computation throw OCDDCException. reset() then
        // clears the session data for later calls.
        userData.setApplicationData("not json");
        try {
            token();
            fail();
        } catch (OCDDCException expected) {
            userData.reset();
        }
        // Each check has its own code: non-JSON data -5516, a first coordinate of 90.5 -5509, a
        // rooting probability of 101 -5525, a release date of 0 -5517, a timeout of 0 -5532, and
        // computeCode with serial "SHORT" -5501.
        assertEquals(-5516, code(() -> CollectManager.openSession("s", "n").setApplicationData("not json")));
        assertEquals(-5509, code(() -> CollectManager.openSession("s", "n").setCoordinates(90.5, 0)));
        assertEquals(-5525, code(() -> CollectManager.openSession("s", "n").setRootingProbability(101)));
        assertEquals(-5517, code(() -> CollectManager.openSession("s", "n").setApplicationReleaseDate(0L)));
        assertEquals(-5532, code(() -> CollectManager.setTimeoutMillis(0)));
        assertEquals(-5501, code(() -> CollectManager.computeCode(Collections.singletonList("x"), "SHORT", 1)));
    }

    /**
     * Lets a lambda throw the checked CDDCSDKException.
     */
    interface Call { void run() throws CDDCSDKException; }

    /**
     * Returns the error code of the exception. A call that throws nothing fails the test with an
     * AssertionError.
     */
    static int code(Call call) {
        try {
            call.run();
        } catch (CDDCSDKException e) {
            return e.getErrorCode();
        }
        throw new AssertionError("no CDDCSDKException");
    }

    @Test
    public void tokensForTwoUserDataSetsDifferAndAreSignedWithTheUsersDigipass() throws Exception {
        start();
        await(t -> t.contains("packageName"), () -> { });
        // Creates the user's secondary signing instance on the client's locator, marked activated
        // with fixed key and seed bytes.
        DigipassFacade.ChallengeDigipass digipass = new DigipassFacade().connectSecondary(new UserIdentity("alice", "bank.example"), client.core);
        digipass.setCryptoAppIndex(1);
        digipass.setKey(new byte[] {1, 2, 3, 4});
        digipass.setSeed(new byte[] {5, 6, 7, 8});
        digipass.setStatus(DigipassFacade.Digipass.DigipassStatus.ACTIVATED);

        DataCollector userData = SessionLoader.loadSession();
        // Two sets of application data that differ only in the transaction must give two different
        // tokens.
        userData.setApplicationData("{\"transaction\":\"1\"}");
        String first = token().toString();
        userData.setApplicationData("{\"transaction\":\"2\"}");
        String second = token().toString();
        assertNotEquals(first, second);
        // The user data of this session reports password protection.
        assertTrue(first.contains("\"passwordProtected\":true"));

        DigipassSigner signer = ApiClientFactory.create();
        String code = signer.signWithDigipass(digipass, Collections.singletonList(first));
        // The signer's code equals CollectManager.computeCode over the same one-token list, using
        // the instance's serial number and type code.
        assertEquals(CollectManager.computeCode(Collections.singletonList(first), digipass.getSerialNumber(), digipass.getTypeCode()), code);
        assertNotEquals(code, signer.signWithDigipass(digipass, Collections.singletonList(second)));
    }
}
