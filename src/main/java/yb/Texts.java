package yb;

import com.embank.mobile.R;

/** The app's R.string ids of the PIN pad titles, under the names the client reads. */
public final class Texts {
    public static final int orch_pinpad_text_authentication = R.string.orch_pinpad_text_authentication;
    public static final int orch_pinpad_text_registration = R.string.orch_pinpad_text_registration;
    public static final int orch_pinpad_text_registration_confirm = R.string.orch_pinpad_text_registration_confirm;
    public static final int orch_pinpad_text_update = R.string.orch_pinpad_text_update;
    public static final int orch_pinpad_text_update_confirm = R.string.orch_pinpad_text_update_confirm;
}
