/*
 * The producer runs as a coroutine job that is also its own ProducerScope, and its sends go
 * straight to the ChannelBase it shares with the collector. Normal completion closes that channel
 * plainly; cancellation closes it with the cause. Either way the collector's loop over the channel
 * ends.
 */
package app.flow.channels

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.CoroutineContext

/** The producer's job and its scope: what the block sends goes to [channel], closed when it ends. */
@OptIn(InternalCoroutinesApi::class)
class ProducerCoroutine<E>(
    parentContext: CoroutineContext,
    override val channel: ChannelBase,
) : AbstractCoroutine<Unit>(parentContext, initParentJob = true, active = true),
    ProducerScope<E>, SendChannel<E> by channel {

    override fun onCompleted(value: Unit) {
        channel.close()
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        channel.close(cause)
    }
}
