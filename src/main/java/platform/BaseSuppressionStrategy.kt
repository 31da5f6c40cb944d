/*
 * Adds one exception to another as suppressed through Throwable.addSuppressed, found by reflection
 * once and reused. Subclasses may override addSuppressed.
 */
package platform

import java.lang.reflect.Method

/**
 * Attaches an exception to another as suppressed by looking Throwable.addSuppressed up at run
 * time, so it also runs where that method may be missing; there the exception is dropped.
 */
open class BaseSuppressionStrategy {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When no method was found, the ?. skips the call and the exception is dropped without any
        // error.
        addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * The reflective lookup runs once, when the companion is first used, and every instance shares
     * its result.
     */
    private companion object {
        /** Throwable.addSuppressed(Throwable), or null when the runtime has none. */
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
            method.name == "addSuppressed" &&
                method.parameterTypes.singleOrNull() == Throwable::class.java
        }
    }
}
