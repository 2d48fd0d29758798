/*
 * Wraps Class.forName, getMethod and Method.invoke so that each returns null instead of throwing.
 * Every call first asks ExceptionGuard whether ReflectUtils is disabled and returns null if it is.
 * Expected reflection failures yield null silently; any other Throwable goes to
 * ExceptionGuard.handle before null is returned. A null result therefore does not tell a missing
 * target from a disabled guard or a failed call.
 */
package app.reflect

import guard.ExceptionGuard
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ReflectUtils {
    companion object {
        @JvmStatic
        fun loadClass(className: String): Class<out Any?>? {
            if (ExceptionGuard.isDisabled(ReflectUtils::class.java)) return null
            return try {
                // Class.forName also initializes the class, so its static initializers run on the
                // first successful load.
                Class.forName(className)
            } catch (exception: ClassNotFoundException) {
                null
            } catch (th: Throwable) {
                ExceptionGuard.handle(th, ReflectUtils::class.java)
                null
            }
        }

        @JvmStatic
        fun findMethod(
            clazz: Class<out Any>,
            methodName: String,
            vararg parameterTypes: Class<*>
        ): Method? {
            if (ExceptionGuard.isDisabled(ReflectUtils::class.java)) return null
            return try {
                // getMethod sees only public methods, inherited ones included. Non-public methods
                // raise NoSuchMethodException and give null.
                clazz.getMethod(methodName, *parameterTypes)
            } catch (exception: NoSuchMethodException) {
                null
            } catch (th: Throwable) {
                ExceptionGuard.handle(th, ReflectUtils::class.java)
                null
            }
        }

        @JvmStatic
        fun invokeMethod(
            clazz: Class<out Any>,
            method: Method,
            obj: Any?,
            vararg args: Any?
        ): Any? {
            if (ExceptionGuard.isDisabled(ReflectUtils::class.java)) return null
            return try {
                var objCast: Any? = obj
                if (obj != null) {
                    // A non-null obj that is not an instance of clazz makes cast throw
                    // ClassCastException. That falls to the Throwable branch and is reported to
                    // ExceptionGuard. A null obj passes through unchanged, as static methods need.
                    objCast = clazz.cast(obj)
                }
                method.invoke(objCast, *args)
            } catch (ex: IllegalAccessException) {
                null
            } catch (ex: InvocationTargetException) {
                // Exceptions thrown by the invoked method itself end here without reaching
                // ExceptionGuard. A void method also returns null, so callers cannot tell it from
                // failure.
                null
            } catch (th: Throwable) {
                ExceptionGuard.handle(th, ReflectUtils::class.java)
                null
            }
        }

        @JvmField
        val instance: app.reflect.ReflectUtils = app.reflect.ReflectUtils()
    }
}
