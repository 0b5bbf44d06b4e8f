package c.a

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope

/** The scopes: [e] is the app-wide scope that work is launched in. */
object x0 {

	@OptIn(DelicateCoroutinesApi::class)
	@JvmField
	val e: CoroutineScope = GlobalScope
}
