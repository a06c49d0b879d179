/*
 * Builds each new segment from its predecessor and reuses the predecessor's channel, throwing if
 * that channel is null.
 */
package app.flow.channels

val SEGMENT_FACTORY: (id: Long, prev: ChannelSegment) -> ChannelSegment = { id, prev ->
    ChannelSegment(id, prev, prev.channel!!, 0)
}
