/*
 * Creates a Handler on a given looper, asynchronous when requested: from API 28 through the
 * createAsync factory, earlier through the constructor taking a looper, callback and boolean, both
 * reached by reflection.
 */
package c.a.x1

import android.os.Build
import android.os.Handler
import android.os.Looper

object c_2 {

	@JvmStatic
	fun a(looper: Looper, async: Boolean): Handler = when {
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && async -> Handler::class.java.getDeclaredMethod(
				"createAsync",
				Looper::class.java
			).invoke(null, looper) as Handler
			async -> try {
				Handler::class.java.getDeclaredConstructor(
					Looper::class.java,
					Handler.Callback::class.java,
					Boolean::class.javaPrimitiveType
				).newInstance(looper, null, true)
			} catch (e: NoSuchMethodException) {
				// Without that constructor, messages are posted synchronously.
				Handler(looper)
			}
			else -> Handler(looper)
		}

	init {
		val mainDispatcher: b? = runCatching {
			a_2(
				a(Looper.getMainLooper(), true), // Async.
				"Main",
				false
			)
		}.getOrNull()
	}
}
