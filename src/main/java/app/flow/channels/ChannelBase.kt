/*
 * Delegates every channel operation to a kotlinx Channel and keeps the undelivered-element handler
 * readable as a field. A volatile flag records that some close handler has been registered, so
 * other threads see it.
 */
package app.flow.channels

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

/**
 * A kotlinx-coroutines [Channel] that keeps its undelivered-element [handler] and tells whether a
 * close handler was installed through [invokeOnClose].
 */
open class ChannelBase private constructor(
    @JvmField val handler: ((Any?) -> Unit)?,
    private val channel: Channel<Any?>,
) : Channel<Any?> by channel {

    constructor(capacity: Int, onBufferOverflow: BufferOverflow, handler: ((Any?) -> Unit)? = null) :
        this(handler, Channel(capacity, onBufferOverflow, handler))

    @Volatile
    var isCloseHandlerSet: Boolean = false
        private set

    override fun invokeOnClose(handler: (cause: Throwable?) -> Unit) {
        channel.invokeOnClose(handler)
        // The flag is set only after the delegate accepted the handler, so a registration the
        // channel rejects (a second one throws) leaves the flag unchanged.
        isCloseHandlerSet = true
    }
}
