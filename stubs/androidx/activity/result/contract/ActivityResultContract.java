// Stand-in for androidx.activity's ActivityResultContract (an AAR not served here): how an input is started
// and how the activity result is read back.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    public abstract void start(Activity activity, I input, int requestCode);

    public abstract O parseResult(int resultCode, Intent intent);
}
