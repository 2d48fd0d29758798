/*
 * Attaches observers to an activity's lifecycle and detaches them. The OnMain variants post the
 * change to the main looper and return at once, so it happens later; the plain variants act
 * immediately on the calling thread.
 */
package app.orchestration;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

// Observers are added and removed on the main thread.
public final class LifecycleBinder {

    /**
     * Posts go through the main looper, which runs them in the order they were posted.
     */
    public static void addObserverOnMain(FragmentActivity lifecycleOwner, LifecycleObserver observer) {
        new Handler(Looper.getMainLooper()).post(() -> addObserver(lifecycleOwner, observer));
    }

    public static void addObserver(FragmentActivity lifecycleOwner, LifecycleObserver observer) {
        lifecycleOwner.getLifecycle().addObserver(observer);
    }

    public static void removeObserverOnMain(FragmentActivity lifecycleOwner, LifecycleObserver observer) {
        new Handler(Looper.getMainLooper()).post(() -> removeObserver(lifecycleOwner, observer));
    }

    public static void removeObserver(FragmentActivity lifecycleOwner, LifecycleObserver observer) {
        lifecycleOwner.getLifecycle().removeObserver(observer);
    }
}
