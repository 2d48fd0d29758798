/*
 * Keeps no state beyond the activity given to its constructor; each onReceive passes its context
 * and intent straight to that activity's handleConnectivityChange, whatever the broadcast's
 * action.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrinix.digx.mobile.android.MainActivity;

/** Hands connectivity broadcasts to the activity that registered it. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    public NetworkChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleConnectivityChange(context, intent);
    }
}
