package app.orchestration;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.e_2;
import androidx.lifecycle.g_2;

// Observers are added and removed on the main thread.
public final class LifecycleBinder {

    public static void addObserverOnMain(e_2 lifecycleOwner, g_2 observer) {
        // Posts to the main looper, so the observer is added after this returns, not during the
        // call.
        new Handler(Looper.getMainLooper()).post(() -> addObserver(lifecycleOwner, observer));
    }

    public static void addObserver(e_2 lifecycleOwner, g_2 observer) {
        // Runs on the calling thread; the posting variant reaches the main thread.
        lifecycleOwner.getLifecycle().a(observer);
    }

    public static void removeObserverOnMain(e_2 lifecycleOwner, g_2 observer) {
        // Posts to the main looper, so removal happens after this returns, not during the call.
        new Handler(Looper.getMainLooper()).post(() -> removeObserver(lifecycleOwner, observer));
    }

    public static void removeObserver(e_2 lifecycleOwner, g_2 observer) {
        lifecycleOwner.getLifecycle().c(observer);
    }
}
