package guard

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Per-class kill switch: an unexpected throwable handed in for a class is logged, and from then on
 * that class counts as disabled.
 */
object ExceptionGuard {
    private val disabled: MutableSet<Class<*>> = ConcurrentHashMap.newKeySet()

    @JvmStatic
    fun isDisabled(clazz: Class<*>): Boolean = disabled.contains(clazz)

    @JvmStatic
    fun handle(throwable: Throwable, clazz: Class<*>) {
        Log.w("ExceptionGuard", "disabling " + clazz.name, throwable)
        disabled.add(clazz)
    }
}
