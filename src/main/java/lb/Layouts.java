package lb;

import com.embank.mobile.R;

/** The app's R.layout ids, under the names the shell reads. */
public final class Layouts {
    public static final int dialog_webview_layout = R.layout.dialog_webview_layout;
}
