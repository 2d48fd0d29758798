package common;

import com.embank.mobile.R;

/** The app's R.color ids, under the names the shell reads. */
public final class ColorResources {
    public static final int status_bar_colour = R.color.status_bar_colour;
}
