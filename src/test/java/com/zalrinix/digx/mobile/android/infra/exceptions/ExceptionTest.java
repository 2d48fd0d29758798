/*
 * Checks the package's own Exception class, which is built from a context and a string resource
 * name. It uses the string with that name as both its localized and its display message. An
 * unknown name fails inside the constructor.
 */
package com.zalrinix.digx.mobile.android.infra.exceptions;

import android.content.Context;
import android.content.res.Resources;

import com.embank.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ExceptionTest {

    @Test
    public void messageIsTheStringNamedByTheCode() {
        Context context = RuntimeEnvironment.getApplication();
        // Exception here resolves to the class in this package, which takes precedence over
        // java.lang.Exception.
        Exception hostDown = new Exception(context, "host_error_msg");
        assertEquals(context.getString(R.string.host_error_msg), hostDown.getLocalizedMessage());
        assertEquals(context.getString(R.string.host_error_msg), hostDown.getDisplayMessage());
        assertEquals(context.getString(R.string.ssl_pin_error_msg),
                new Exception(context, "ssl_pin_error_msg").getLocalizedMessage());
        // The lookup happens at construction time, so the throw comes from the constructor itself.
        assertThrows(Resources.NotFoundException.class, () -> new Exception(context, "no_such_code"));
    }
}
