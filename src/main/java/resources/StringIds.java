package resources;

import com.embank.mobile.R;

/** The app's R.string ids of the PIN pad errors, under the names the client reads. */
public final class StringIds {
    public static final int orch_pinpad_error_weak = R.string.orch_pinpad_error_weak;
    public static final int orch_pinpad_error_confirmation = R.string.orch_pinpad_error_confirmation;
}
