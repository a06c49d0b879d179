/*
 * Helpers for an undelivered-element handler. One runs the handler and folds its failure into an
 * exception being gathered across calls. The other reports a failure through the coroutine
 * context's exception handling.
 */
package app.flow.support

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

object Undelivered {
    /**
     * Runs [handler] on [element]. Returns what it threw, added to [previous] as suppressed when
     * there is one, else [previous].
     */
    @JvmStatic
    fun callCatchingException(handler: (Any?) -> Unit, element: Any?, previous: Throwable?): Throwable? {
        try {
            handler(element)
        } catch (e: Throwable) {
            if (previous == null) return e
            // A throwable cannot suppress itself, since addSuppressed on itself throws
            // IllegalArgumentException, so the same instance is skipped.
            if (previous !== e) previous.addSuppressed(e)
        }
        return previous
    }

    /** Hands [exception] to the context's CoroutineExceptionHandler, else to the thread's handler. */
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic
    fun handleException(context: CoroutineContext, exception: Throwable) {
        handleCoroutineException(context, exception)
    }
}
