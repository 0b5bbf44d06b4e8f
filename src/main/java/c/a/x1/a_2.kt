package c.a.x1

import android.os.Handler
import kotlinx.coroutines.android.asCoroutineDispatcher

/** Builds the dispatcher [b] on [handler]; with [invokeImmediately] it runs at once when already on its looper. */
fun a_2(handler: Handler, name: String?, invokeImmediately: Boolean): b =
	handler.asCoroutineDispatcher(name).let { if (invokeImmediately) it.immediate else it }
