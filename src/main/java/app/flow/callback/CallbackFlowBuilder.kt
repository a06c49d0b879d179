/*
 * Runs the producer block and then requires that a close handler was registered on the producer's
 * channel. A block that returns without doing so fails with an IllegalStateException, not
 * completing normally, so a registered callback is not left attached.
 */
package app.flow.callback

import app.flow.channels.ProducerCoroutine
import app.flow.channels.ProducerScope
import kotlin.coroutines.CoroutineContext

class CallbackFlowBuilder<T : Any>(
    block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: Int,
) : ChannelFlowBuilder<T>(block, context, capacity, onBufferOverflow) {
    override suspend fun collectTo(scope: ProducerScope<T>) {
        block(scope)
        // The check runs only after the block returns, and the cast requires the scope to be a
        // ProducerCoroutine.
        if (!(scope as ProducerCoroutine<*>).channel.isCloseHandlerSet) {
            throw IllegalStateException(
                """
                'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.
                Otherwise, a callback/listener may leak in case of external cancellation.
                See callbackFlow API documentation for the details.
                """.trimIndent()
            )
        }
    }
}
