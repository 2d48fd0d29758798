package resources;

import com.embank.mobile.R;

/** The app's R.anim ids, under the names the client reads. */
public final class ResAnim {
    public static final int shake = R.anim.shake;
}
