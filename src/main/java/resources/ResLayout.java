package resources;

import com.embank.mobile.R;

/** The app's R.layout ids, under the names the client reads. */
public final class ResLayout {
    public static final int dialog_pinpad = R.layout.dialog_pinpad;
}
