// Stand-in for androidx.core's core-splashscreen SplashScreen (an AAR not served here): on API 31+ it keeps the
// platform splash screen on while the condition holds.
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SplashScreen {

    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    private final Activity activity;

    private SplashScreen(Activity activity) {
        this.activity = activity;
    }

    public static SplashScreen installSplashScreen(Activity activity) {
        return new SplashScreen(activity);
    }

    public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                return !condition.shouldKeepOnScreen();
            }
        });
    }
}
