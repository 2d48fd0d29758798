package resources;

import com.embank.mobile.R;

/** The app's R.style ids, under the names the client reads. */
public final class ResStyle {
    public static final int PinpadDialogTheme = R.style.PinpadDialogTheme;
}
