/*
 * Queues each task on the Android main looper through a new Handler per call.
 */
package app.orchestration;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {

    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
