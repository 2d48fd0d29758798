package app.orchestration;

import android.content.Context;

import biometric.BiometricSensorDetector;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;
import com.cyvevex.orchestration.client.internal.cddc.exceptions.OBiometricException;

public class BiometricChecker {

    /**
     * Returns the sensor's availability; SDK failures are rethrown as OBiometricException carrying
     * e.a() and the original cause.
     */
    public static boolean checkAvailability(Context context) throws OBiometricException {
        try {
            return BiometricSensorDetector.isSensorAvailable(context);
        } catch (BiometricSensorSDKException e) {
            throw new OBiometricException(e.a(), e.getCause());
        }
    }

}
