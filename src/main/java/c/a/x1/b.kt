package c.a.x1

import kotlinx.coroutines.android.HandlerDispatcher

/** A dispatcher that runs its work on a Handler's looper. */
typealias b = HandlerDispatcher
