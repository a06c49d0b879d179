/*
 * Creates Handlers for a given Looper whose messages are asynchronous where the platform allows
 * it. The mechanism is chosen by API level, and there is a plain-Handler fallback for older
 * releases.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // A failure to build the main-thread wrapper is swallowed and leaves it null
        val mainHandler: HandlerWrapper? = runCatching {
            HandlerWrapper(createAsyncHandler(Looper.getMainLooper()))
        }.getOrNull()
    }

    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the static createAsync method is called reflectively, so the receiver
            // passed to invoke is null.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else {
            try {
                // Older releases look up the three-argument constructor, whose final true flag
                // requests asynchronous messages.
                val constructor: Constructor<Handler> = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
}
