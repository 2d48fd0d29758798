/*
 * Static precondition checks that turn a bad argument, a missing permission or an unavailable
 * sensor into a BiometricSensorSDKException with a negative code. checkAll runs them in a fixed
 * order: callback (-5206), activity (-5205), permission (-5219), then sensor status (-5218), so
 * the first failing check decides the code. The status check goes through BiometricStatus, which
 * repeats the permission check itself.
 */
package biometric;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;

import compat.ContextUtils;

public final class BiometricChecks {

  /**
   * Order matters: a null callback is reported before a null activity, and the Context-based
   * checks run only after the activity is known to be non-null.
   */
  public static void checkAll(final biometricapi.AuthCallback callback, final FragmentActivity activity)
      throws BiometricSensorSDKException {
    requireNotNull(callback, -5206);
    requireNotNull(activity, -5205);
    requirePermission(activity);
    requireStatusOk(activity);
  }

  public static void requireNotNull(final Object value, final int code) throws BiometricSensorSDKException {
    if (value == null) {
      throw new BiometricSensorSDKException(code);
    }
  }

  public static void requireNotEmpty(final String value, final int code) throws BiometricSensorSDKException {
    if (TextUtils.isEmpty(value)) {
      throw new BiometricSensorSDKException(code);
    }
  }

  public static boolean isBelowApi28() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
  }

  // true when the permission for this API level is not granted
  @SuppressLint("InlinedApi")
  public static boolean isPermissionMissing(final Context context) {
    final String legacy = "android.permission.USE_FINGERPRINT";
    // Below API 28 (P) the legacy fingerprint permission is checked; from 28 on it is
    // USE_BIOMETRIC.
    final String permission = isBelowApi28() ? legacy : Manifest.permission.USE_BIOMETRIC;
    return isPermissionDenied(context, permission);
  }

  public static boolean isPermissionDenied(final Context context, final String permission) {
    // The check uses the application context, so any Context passed in gives the same answer.
    return ContextUtils.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Throws -5219 when isPermissionMissing reports the permission as not granted.
   */
  public static void requirePermission(final Context context) throws BiometricSensorSDKException {
    // isFeatureEnabled always returns true, so this reduces to the permission check alone.
    if (isFeatureEnabled() && isPermissionMissing(context)) {
      throw new BiometricSensorSDKException(-5219);
    }
  }

  public static boolean isFeatureEnabled() {
    return true;
  }

  /**
   * Besides -5218 for a non-success status, isAvailable itself can throw -5221 for status 11, or
   * whatever getStatusCode throws.
   */
  public static void requireStatusOk(final Context context) throws BiometricSensorSDKException {
    if (!BiometricStatus.isAvailable(context.getApplicationContext())) {
      throw new BiometricSensorSDKException(-5218);
    }
  }
}
