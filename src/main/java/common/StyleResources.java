package common;

import com.embank.mobile.R;

/** The app's R.style ids, under the names the shell reads. */
public final class StyleResources {
    public static final int MyDialogTheme = R.style.MyDialogTheme;
}
