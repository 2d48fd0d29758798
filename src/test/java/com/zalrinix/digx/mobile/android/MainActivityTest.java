package com.zalrinix.digx.mobile.android;

import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(String uriData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("auto_otp_regx", "(\\d{4})")
                .putExtra("URI_DATA", uriData)
                .putExtra("IS_PLAY_INTEGRITY", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String loadedUrl(MainActivity activity) {
        return shadowOf((WebView) MainActivity.getAppView(activity).getEngine().getView()).getLastLoadedUrl();
    }

    @Test
    public void startLoadsTheWebAppSecured() {
        MainActivity activity = start("");

        assertEquals("https://localhost/index.html", loadedUrl(activity));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void deepLinkQueryReachesTheIndexPage() {
        assertEquals("file:///android_asset/www/index.html?account=12&tab=2",
                loadedUrl(start("embank://open?account=12&tab=2")));
        assertEquals("file:///android_asset/www/index.html", loadedUrl(start("embank://open")));
    }
}
