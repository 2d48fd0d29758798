package app.orchestration;

import android.content.Context;

import biometric.BiometricStatus;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OBiometricException;

public class BiometricChecker {

    /**
     * Returns the sensor's availability; SDK failures are rethrown as OBiometricException carrying
     * getErrorCode() and the original cause.
     */
    public static boolean checkAvailability(Context context) throws OBiometricException {
        try {
            return BiometricStatus.isAvailable(context);
        } catch (BiometricSensorSDKException e) {
            throw new OBiometricException(e.getErrorCode(), e.getCause());
        }
    }

}
