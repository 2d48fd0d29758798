/*
 * Static helpers for the app shell: a blocking alert, a long toast, a network check passed to
 * NotificationUtils, the server URL and OAM headers read from resources, and a DeviceInfoDTO
 * filled from the platform.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.embank.mobile.R;
import com.zalrinix.digx.mobile.android.dto.DeviceInfoDTO;

import app.notification.NotificationUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** Small helpers of the app shell: dialogs, toasts, settings and the device description. */
public final class AppUtils {

    public static void showAlert(Activity activity, String message) {
        // The dialog cannot be dismissed by back or an outside tap, so the OK button, which has no
        // listener, is the only way to close it.
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NotificationUtils.isNetworkAvailable(context);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static String getServerUrl(Context context) {
        return context.getString(R.string.server_url);
    }

    /** The OAM parameters, sent as request headers: entries of R.array.oam_params written as name=value. */
    public static Map<String, String> getOamParams(Context context) {
        // A LinkedHashMap keeps the headers in resource order. A repeated name keeps its first
        // position but takes the later value.
        Map<String, String> params = new LinkedHashMap<>();
        for (String entry : context.getResources().getStringArray(R.array.oam_params)) {
            // Each entry needs an '=': the name is the text before the first one and the value is
            // everything after it, so "a=b=c" gives name "a" and value "b=c".
            int split = entry.indexOf('=');
            params.put(entry.substring(0, split), entry.substring(split + 1));
        }
        return params;
    }

    public static DeviceInfoDTO getDeviceInfo(Activity activity) {
        DeviceInfoDTO info = new DeviceInfoDTO();
        // ANDROID_ID comes from the secure settings provider through the activity's content
        // resolver.
        info.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.osType = "ANDROID";
        info.osVersion = Build.VERSION.RELEASE;
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.appId = activity.getPackageName();
        try {
            // If the package manager does not know the app's own package, appVersion is set to an
            // empty string, never null.
            info.appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            info.appVersion = "";
        }
        return info;
    }
}
