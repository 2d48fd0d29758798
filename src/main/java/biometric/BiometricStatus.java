/*
 * Reads the androidx BiometricManager status for a context and maps it to a boolean or an SDK
 * exception.
 */
package biometric;

import android.content.Context;

import androidx.biometric.BiometricManager;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;

import lombok.SneakyThrows;

public final class BiometricStatus {

  /**
   * SneakyThrows lets the checked exception escape without a throws clause; SDK errors from the
   * null and permission checks pass through unchanged, and anything else becomes -5200.
   */
  @SneakyThrows
  public static int getStatusCode(final Context context) {
    try {
      BiometricChecks.requireNotNull(context, -5217);
      BiometricChecks.requirePermission(context);
      return BiometricManager.from(context).canAuthenticate(255);
    } catch (BiometricSensorSDKException e) {
      throw e;
    } catch (Exception e) {
      throw new BiometricSensorSDKException(-5200, e);
    }
  }

  public static boolean isHardwarePresent(final Context context) {
    // Only status 12 (no hardware) gives false, so success (0) also returns true.
    return getStatusCode(context) != 12;
  }

  public static boolean isAvailable(final Context context) throws BiometricSensorSDKException {
    final int statusCode = getStatusCode(context);
    // Status 11 is raised as -5221 instead of being folded into false; every other non-zero status
    // gives false.
    if (statusCode == 11)
      throw new BiometricSensorSDKException(-5221);
    return statusCode == 0;
  }
}
