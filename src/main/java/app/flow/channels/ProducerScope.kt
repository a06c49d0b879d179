package app.flow.channels

/** The scope a producer block runs in: kotlinx-coroutines' own, so its awaitClose works on it. */
typealias ProducerScope<T> = kotlinx.coroutines.channels.ProducerScope<T>
