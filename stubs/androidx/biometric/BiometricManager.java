// Stand-in for androidx.biometric's BiometricManager (an AAR not served here): the platform's answer for
// the authenticators asked (0 success, 11 none enrolled, 12 no hardware).
package androidx.biometric;

import android.content.Context;

public class BiometricManager {
    private final android.hardware.biometrics.BiometricManager platform;

    private BiometricManager(android.hardware.biometrics.BiometricManager platform) {
        this.platform = platform;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    public int canAuthenticate(int authenticators) {
        return platform == null ? 12 : platform.canAuthenticate(authenticators);
    }
}
