package app.mainthread

import android.os.Handler

/** Holds the handler that posts to a thread's looper. */
class HandlerWrapper(@JvmField val handler: Handler)
