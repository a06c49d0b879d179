/*
 * Checks that a value handed in as a context is a CoroutineContext, and throws
 * IllegalStateException otherwise.
 */
package app.flow.context

import kotlin.coroutines.CoroutineContext

object ContextChecks {
    /** Fails unless [context] is a coroutine context. */
    @JvmStatic
    fun check(context: Any?) {
        kotlin.check(context is CoroutineContext) { "Not a coroutine context: $context" }
    }
}
