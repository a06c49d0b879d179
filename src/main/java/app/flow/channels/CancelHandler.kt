/*
 * Wraps an element handler, a segment value and a coroutine context into a one-argument callback.
 * When invoked, it passes the segment to the handler through Undelivered.callCatchingException.
 * Any exception that call returns goes to Undelivered.handleException with the stored context
 * rather than out of invoke.
 */
package app.flow.channels

import app.flow.context.ContextChecks
import app.flow.support.Undelivered
import kotlin.coroutines.CoroutineContext

class CancelHandler(
    handler: (Any?) -> Unit,
    segment: Any?,
    context: CoroutineContext
) : (Throwable?) -> Unit {

    // Selects the handler body; this constructor always picks the undelivered-element one
    @JvmField
    val kind: Int = 1

    @JvmField
    val handler: (Any?) -> Unit = handler

    @JvmField
    val segment: Any? = segment

    @JvmField
    val context: CoroutineContext = context

    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> if (segment !== CLOSED) {
                (handler as ChannelBase).handler
                ContextChecks.check(context)
                throw NullPointerException()
            }
            else -> {
                // Because kind is fixed at 1, every invocation takes this branch, and the
                // Throwable cause passed to invoke is not forwarded.
                val exception = Undelivered.callCatchingException(handler, segment, null)
                if (exception != null) {
                    Undelivered.handleException(context, exception)
                }
            }
        }
    }
}
