package deeplink;

import android.net.Uri;

/** The link the app was opened with, kept for the web app. */
public final class DeepLinkUtil {
    public static Uri deepLinkUri;
}
