/*
 * Tests the flow helpers against small fakes. A listener-driven flow is checked both when it ends
 * itself and when its collector stops early. The others cover the rule that a callback producer
 * must await closing, the undelivered-element cancel handler, segment linking, and a handler whose
 * messages are asynchronous.
 */
package app.flow

import android.os.Looper
import android.os.Message
import app.flow.callback.CallbackFlowBuilder
import app.flow.channels.CancelHandler
import app.flow.channels.ChannelBase
import app.flow.channels.ChannelSegment
import app.flow.channels.SEGMENT_FACTORY
import app.mainthread.MainThreadHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class FlowLibraryTest {

    /** A listener-based source: values go to whoever is registered; done() ends the stream. */
    private class Ticker {
        var listener: ((Int?) -> Unit)? = null
        fun tick(vararg values: Int) = values.forEach { listener?.invoke(it) }
        fun done() = listener?.invoke(null)
    }

    /**
     * UNLIMITED capacity lets trySend accept all three synchronous ticks before the collector
     * reads any. A null value from done() closes the channel and so ends the collection.
     */
    private fun ticks(ticker: Ticker, endsItself: Boolean) = CallbackFlowBuilder<Int>({
        ticker.listener = { value -> if (value == null) close() else trySend(value) }
        ticker.tick(1, 2, 3)
        if (endsItself) ticker.done()
        // Both ways of ending, by close and by cancellation from first(), are expected to pass
        // through this block, which is what clears the listener.
        awaitClose { ticker.listener = null }
    }, EmptyCoroutineContext, Channel.UNLIMITED, BufferOverflow.SUSPEND.ordinal)

    @Test
    fun callbackFlowYieldsWhatTheCallbackSendsAndUnregistersWhenStopped() {
        val ticker = Ticker()
        // done() closes after 1, 2 and 3, so toList returns exactly those three and completes
        // normally.
        assertEquals(listOf(1, 2, 3), runBlocking { ticks(ticker, endsItself = true).toList() })
        assertNull(ticker.listener)
        // a collector that stops early cancels the producer, and awaitClose unregisters
        assertEquals(1, runBlocking { ticks(ticker, endsItself = false).first() })
        assertNull(ticker.listener)
    }

    @Test
    fun callbackFlowWithoutAwaitCloseFails() {
        // The block sends and returns without awaitClose, and collection is expected to fail with
        // an IllegalStateException whose message names awaitClose.
        val leaky = CallbackFlowBuilder<Int>({ send(1) }, EmptyCoroutineContext, 1, BufferOverflow.SUSPEND.ordinal)
        val error = assertThrows(IllegalStateException::class.java) { runBlocking { leaky.toList() } }
        assertTrue(error.message!!.startsWith("'awaitClose { yourCallbackOrListener.cancel() }' should be used"))
    }

    @Test
    fun cancelHandlerRunsTheUndeliveredElementHandler() {
        val undelivered = mutableListOf<Any?>()
        // A cancellation cause must not stop the handler, which still receives the element.
        CancelHandler({ undelivered += it }, "notice", EmptyCoroutineContext).invoke(CancellationException())
        assertEquals(listOf<Any?>("notice"), undelivered)
    }

    @Test
    fun cancelHandlerSendsTheHandlersExceptionToTheContext() {
        val caught = mutableListOf<Throwable>()
        val context = CoroutineExceptionHandler { _, e -> caught += e }
        // The handler's IOException must not escape invoke. The context's
        // CoroutineExceptionHandler is expected to get it, with the element in its message.
        CancelHandler({ throw IOException("lost $it") }, "notice", context).invoke(null)
        assertEquals("lost notice", caught.single().message)
    }

    @Test
    fun segmentFactoryLinksTheNewSegmentOnPrevsChannel() {
        val channel = ChannelBase(1, BufferOverflow.SUSPEND)
        val first = ChannelSegment(0, null, channel, 0)
        // The new segment takes its id from the argument and its channel from prev, since the
        // factory has no channel parameter.
        val next = SEGMENT_FACTORY(1, first)
        assertEquals(1L, next.id)
        assertSame(first, next.prev)
        assertSame(channel, next.channel)
    }

    @Test
    fun asyncHandlerPostsAsynchronousMessagesOnItsLooper() {
        val handler = MainThreadHandler.createAsyncHandler(Looper.getMainLooper())
        assertSame(Looper.getMainLooper(), handler.looper)
        val message = Message.obtain(handler) {}
        // The delay keeps the message queued, so it is neither run nor recycled before its
        // asynchronous flag is read.
        handler.sendMessageDelayed(message, 1000)
        assertTrue(message.isAsynchronous)
    }
}
