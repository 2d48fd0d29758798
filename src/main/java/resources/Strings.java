package resources;

import com.embank.mobile.R;

/** The app's R.string ids of the biometric prompt, under the names the client reads. */
public final class Strings {
    public static final int orch_biometric_title = R.string.orch_biometric_title;
    public static final int orch_biometric_description = R.string.orch_biometric_description;
    public static final int orch_biometric_btn_cancel = R.string.orch_biometric_btn_cancel;
    public static final int orch_biometric_failed = R.string.orch_biometric_failed;
}
