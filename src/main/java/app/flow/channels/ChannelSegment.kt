package app.flow.channels

/** Marks a slot whose channel is closed. */
@JvmField
val CLOSED: Any = Any()

/** One segment of a channel's buffer: its [id], the segment before it and the channel it belongs to. */
class ChannelSegment(
    @JvmField val id: Long,
    @JvmField val prev: ChannelSegment?,
    @JvmField val channel: ChannelBase?,
    @JvmField val pointers: Int,
)
