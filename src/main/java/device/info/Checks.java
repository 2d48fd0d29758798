/*
 * Static validators for SDK parameters: each check returns normally on valid input and otherwise
 * throws CDDCSDKException with a fixed negative code for that kind of parameter. Text checks use
 * Preconditions for blankness and allowed characters, then add a length limit. Composite checks
 * such as checkRequest and checkNames run single checks in order, so the first failing one decides
 * the code. The permission helpers ask PackageManager different questions: hasPermission reports
 * whether a permission is currently granted, while hasAllPermissions reports only whether the
 * manifest declares it.
 */
package device.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.cddc.collect.CollectCallback;
import app.orchestration.Preconditions;

import com.cyvevex.digipass.sdk.utils.cddc.CDDCPasswordFormat;
import com.cyvevex.digipass.sdk.utils.cddc.CDDCSDKException;

import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This utility class contains functions used to check the validity of the parameters
 * passed to some of the SDK functions by the developer.
 */
public class Checks {

    public static void checkPrerequisites(Context context, CollectCallback callback) throws CDDCSDKException {
        // Context is checked first, so when both arguments are null the code is -5528, not -5526.
        Checks.requireNonNull(context, -5528);
        Checks.requireNonNull(callback, -5526);
    }

    /**
     * SneakyThrows lets this throw the checked CDDCSDKException without declaring it, so
     * undeclared callers such as checkNames can fail with it too.
     */
    @SneakyThrows
    public static void checkShortText(String title) {
        if (Preconditions.isBlank(title)) throw new CDDCSDKException(-5508);
        if (!Preconditions.hasValidCharacters(title)) throw new CDDCSDKException(-5508);
        // Exactly 64 characters still passes, and all three failures share the code -5508.
        if (title.length() > 64) throw new CDDCSDKException(-5508);
    }

    public static void checkPositive(int expiry) throws CDDCSDKException {
        // Zero is rejected along with negatives, which checkFormat relies on for its length.
        if(expiry<=0 ) throw new CDDCSDKException(-5512);
    }

    public static void checkPositiveLong(long expiry) throws CDDCSDKException {
        if(expiry<=0) throw new CDDCSDKException(-5517);
    }

    public static void checkPercent(int value) throws CDDCSDKException {
        // Accepts 0 through 100 inclusive.
        if(value > 100 ) throw new CDDCSDKException(-5525);
        if(value < 0 ) throw  new CDDCSDKException(-5525);
    }

    /**
     * The vendor gets the 32-character limit and code -5507, and the device name gets the
     * 64-character limit and code -5508; the vendor is checked first.
     */
    public static void checkNames(String vendor, String deviceName) {
       checkText32(vendor);
       checkShortText(deviceName);
    }

    @SneakyThrows
    public static void checkText32(String vendorName) {
        if (Preconditions.isBlank(vendorName)) throw new CDDCSDKException(-5507);
        if (!Preconditions.hasValidCharacters(vendorName)) throw new CDDCSDKException(-5507);
        // A 32-character name passes and a 33-character one fails.
        if (vendorName.length() > 32) throw new CDDCSDKException(-5507);
    }

    public static void checkNonNegative(int transactionIndex) throws CDDCSDKException {
        if(transactionIndex < 0) throw new CDDCSDKException(-5524);
    }

    public static void checkCoordinates(double lat, double lng) throws CDDCSDKException {
        checkLatitude(lat);
        checkLongitude(lng);
    }

    public static void requireNonNull(Object reference, int code) throws CDDCSDKException {
        if (reference == null) throw new CDDCSDKException(code);
    }

    public static void checkLatitude(double latitude) throws CDDCSDKException {
        if (latitude < -90.0) throw new CDDCSDKException(-5509);
        if (latitude > 90.0) throw new CDDCSDKException(-5509);
    }

    public static void checkLongitude(double longitude) throws CDDCSDKException {
        if (longitude < -180.0) throw new CDDCSDKException(-5510);
        if (longitude > 180.0) throw new CDDCSDKException(-5510);
    }

    public static void checkStringValue(String strValue) throws CDDCSDKException {
        checkNotBlank(strValue, -5516);
        checkJson(strValue, -5516);
    }

    public static void checkIdentifier10(String id) throws CDDCSDKException {
        if (Preconditions.isBlank(id)) throw new CDDCSDKException(-5501);
        // The length must be exactly 10; the blank check runs first, so blank input is rejected
        // before its length is read.
        if (id.length() != 10) throw new CDDCSDKException(-5501);
        if (!Preconditions.hasValidCharacters(id)) throw new CDDCSDKException(-5501);
     }

    public static void checkJson(String strValue, int code) throws CDDCSDKException {
        // isValidJson decides and the caller picks the code, so the same check serves both -5516
        // and -5505.
        if (!isValidJson(strValue)) throw new CDDCSDKException(code);
    }

    /**
     * Blank input is rejected too, with the same code as invalid JSON.
     */
    public static void checkNonBlankJson(String strValue) throws CDDCSDKException {
        checkNotBlank(strValue, -5505);
        checkJson(strValue, -5505);
    }

    public static void checkRange99(int mode) throws CDDCSDKException {
        // Accepts 0 through 99 inclusive, e.g. 99 passes and 100 fails.
        if (mode < 0) throw new CDDCSDKException(-5502);
        if (mode > 99) throw new CDDCSDKException(-5502);
    }

    public static void checkNotBlank(String strValue, int code) throws CDDCSDKException {
        if (Preconditions.isBlank(strValue)) throw new CDDCSDKException(code);
    }

    public static void checkFormat(CDDCPasswordFormat format, int length) throws CDDCSDKException {
        // A null format fails with -5511, and a length of zero or below fails with -5512 through
        // checkPositive.
        requireNonNull(format, -5511);
        checkPositive(length);
    }

    public static void checkNotEmptyList(List<String> data) throws CDDCSDKException {
        if(data == null) throw new CDDCSDKException(-5506);
        if(data.isEmpty()) throw new CDDCSDKException(-5506);
    }

    public static void checkRequest(List<String> data, String serialNumber, int mode) throws CDDCSDKException {
        // The checks run serial number, then mode, then list, so a request that breaks several
        // rules reports -5501.
        checkIdentifier10(serialNumber);
        checkRange99(mode);
        checkNotEmptyList(data);
    }

    public static boolean isValidJson(String value) {
        try {
            // Only a JSON object parses; a top-level array or a bare value makes the constructor
            // throw, so the result is false.
            new JSONObject(value);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Asks about the app's own package, so the answer reflects the runtime grant at call time,
        // not just the manifest.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    // Checks that all given permissions are declared in the app manifest.
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // An empty permissions array leaves this true.
        boolean hasAllPermissions = true;
        try {
            // GET_PERMISSIONS fills requestedPermissions, the manifest's declared list that the
            // loop searches.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);

            for (String permission : permissions) {
                if (!requestedPermissions.contains(permission)) {
                    hasAllPermissions = false;
                    // One missing permission is enough, and the rest are not checked.
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name counts as not having the permissions.
            hasAllPermissions = false;
        }
        return hasAllPermissions;
    }

}
