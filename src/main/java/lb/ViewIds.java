package lb;

import com.embank.mobile.R;

/** The app's R.id ids, under the names the shell reads. */
public final class ViewIds {
    public static final int twtProgressBar = R.id.twtProgressBar;
    public static final int wb_webview = R.id.wb_webview;
    public static final int bt_close = R.id.bt_close;
}
