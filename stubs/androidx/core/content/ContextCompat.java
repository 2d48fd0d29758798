// Stand-in for androidx.core's ContextCompat (an AAR not served here), over the platform API.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
