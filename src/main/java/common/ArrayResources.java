package common;

import com.embank.mobile.R;

/** The app's R.array ids, under the names the shell reads. */
public final class ArrayResources {
    public static final int certificate_public_keys = R.array.certificate_public_keys;
}
