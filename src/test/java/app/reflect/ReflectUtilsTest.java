/*
 * Checks that ReflectUtils answers null for a class or method that does not exist, and for a call
 * whose invoked method throws, without switching itself off. It also checks that a call which
 * reflection itself rejects goes to ExceptionGuard, which then disables ReflectUtils. From then on
 * even an existing class loads as null, so the fault steps must come last.
 */
package app.reflect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import guard.ExceptionGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReflectUtilsTest {

    @Test
    public void reflectionAnswersNullForWhatIsMissingAndStopsAfterAFault() {
        assertEquals(StringBuilder.class, ReflectUtils.loadClass("java.lang.StringBuilder"));
        assertNull(ReflectUtils.loadClass("java.lang.NoSuchBuilder"));
        Method parse = ReflectUtils.findMethod(Integer.class, "parseInt", String.class);
        assertNull(ReflectUtils.findMethod(Integer.class, "parseNothing", String.class));
        assertEquals(12, ReflectUtils.invokeMethod(Integer.class, parse, null, "12"));
        // parseInt throws on "twelve"; the call still answers null and, as the next line shows,
        // leaves reflection enabled.
        assertNull(ReflectUtils.invokeMethod(Integer.class, parse, null, "twelve"));
        assertFalse(ExceptionGuard.isDisabled(ReflectUtils.class));

        // a target of another class is a fault: the guard takes it and reflection stays off
        Method append = ReflectUtils.findMethod(StringBuilder.class, "append", String.class);
        assertNull(ReflectUtils.invokeMethod(StringBuilder.class, append, "not a builder", "x"));
        assertTrue(ExceptionGuard.isDisabled(ReflectUtils.class));
        assertNull(ReflectUtils.loadClass("java.lang.StringBuilder"));
    }
}
