/*
 * Each collect makes a fresh ChannelBase and ProducerCoroutine. It starts the producer through
 * collectTo, which by default just invokes block. It then forwards every element the channel
 * yields until the producer's completion or cancellation closes the channel. coroutineScope makes
 * the producer a child of the collection, so stopping collection cancels it.
 */
package app.flow.callback

import app.flow.channels.ChannelBase
import app.flow.channels.ProducerCoroutine
import app.flow.channels.ProducerScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

/**
 * A cold flow: each collection runs [collectTo] in a new producer coroutine in [context] and emits
 * what it sends through a channel of [capacity], until that channel closes. [onBufferOverflow] is
 * the ordinal of a [BufferOverflow].
 */
open class ChannelFlowBuilder<T>(
    @JvmField protected val block: suspend ProducerScope<T>.() -> Unit,
    private val context: CoroutineContext,
    private val capacity: Int,
    private val onBufferOverflow: Int,
) : Flow<T> {

    open suspend fun collectTo(scope: ProducerScope<T>) {
        block(scope)
    }

    override suspend fun collect(collector: FlowCollector<T>) = coroutineScope {
        // The ordinal picks the overflow policy: 0 gives SUSPEND, and a value outside the enum's
        // range throws here, before any producer starts.
        val channel = ChannelBase(capacity, BufferOverflow.entries[onBufferOverflow])
        val producer = ProducerCoroutine<T>(coroutineContext + context, channel)
        producer.start(CoroutineStart.DEFAULT, producer) { collectTo(this) }
        // The loop ends when the producer closes the channel: a plain close just returns, while a
        // close with a cause rethrows that cause to the collector.
        for (element in channel) {
            @Suppress("UNCHECKED_CAST")
            collector.emit(element as T)
        }
    }
}
