package c.a

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers: [b] runs blocking work (network, streams). */
object n0 {

	@JvmField
	val b: CoroutineDispatcher = Dispatchers.IO
}
