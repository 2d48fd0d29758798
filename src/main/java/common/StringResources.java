/*
 * Each constant copies one R.string id. The value is the resource id, not the text, so callers
 * resolve it through a Context, as with getString. The names match the resource names one for one.
 */
package common;

import com.embank.mobile.R;

/** The app's R.string ids, under the names the shell reads. */
public final class StringResources {
    public static final int error_msg = R.string.error_msg;
    public static final int error_title = R.string.error_title;
    public static final int ssl_failed_error_msg = R.string.ssl_failed_error_msg;
    public static final int server_error_msg = R.string.server_error_msg;
    public static final int host_error_msg = R.string.host_error_msg;
    public static final int offline_title = R.string.offline_title;
    public static final int offline_msg = R.string.offline_msg;
    public static final int certificate_missing_error = R.string.certificate_missing_error;
    public static final int ssl_pin_error_msg = R.string.ssl_pin_error_msg;
}
