package commencement.technology.bee.vpn

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android would: Robolectric creates GlobalApp from the manifest, which enqueues
 * the server list update. Run with -Dtest=AppStart -Dserver.list.url=...; prints what was saved.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val preferences = GlobalApp.getInstance().dataUtil.preferences
        idleMainLooperUntil(30) { preferences.contains("SERVER") || preferences.contains("USE_ALTERNATIVE_SERVER") }
        println("SERVER_LIST: " + preferences.getString("SERVER_LIST", null))
        println("SERVER: " + preferences.getString("SERVER", null))
        println("USE_ALTERNATIVE_SERVER: " + preferences.getBoolean("USE_ALTERNATIVE_SERVER", false))
    }
}

/** Runs the main looper's tasks, as Android's main thread would, until [done] or [seconds] have passed. */
fun idleMainLooperUntil(seconds: Int, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    return done()
}
