/*
 * Both helpers pass straight through to the Context method of the same name and return its value
 * unchanged, such as PackageManager.PERMISSION_GRANTED for a held permission.
 */
package compat;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Context helpers the biometric pieces call.
 */
public final class ContextUtils {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
