// Stand-in for androidx.activity's ActivityResultContracts (an AAR not served here): the two contracts the app uses.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

public final class ActivityResultContracts {

    public static final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
        @Override
        public void start(Activity activity, Intent input, int requestCode) {
            activity.startActivityForResult(input, requestCode);
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }

    public static final class StartIntentSenderForResult extends ActivityResultContract<IntentSenderRequest, ActivityResult> {
        @Override
        public void start(Activity activity, IntentSenderRequest input, int requestCode) {
            try {
                // Starts with no fill-in intent or flags, and a failure throws; androidx passes
                // the request's fill-in intent and flags and reports a failure as a cancelled
                // result.
                activity.startIntentSenderForResult(input.getIntentSender(), requestCode, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
