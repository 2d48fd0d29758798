package transport;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Gives the client the activity its screens (PIN pad, biometric prompt) are shown over, held weakly
 * so that the client never keeps a finished activity alive.
 */
public interface ActivityProvider {
    WeakReference<Activity> getActivityReference();
}
