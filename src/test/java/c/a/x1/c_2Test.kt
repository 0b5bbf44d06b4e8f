/*
 * Robolectric tests that a handler built on the main looper keeps that looper and marks the
 * messages it sends asynchronous exactly when asked to.
 */
package c.a.x1

import android.os.Looper
import android.os.Message
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class c_2Test {

    private fun sentAsynchronously(async: Boolean): Boolean {
        val looper = Looper.getMainLooper()
        val handler = c_2.a(looper, async)
        assertSame(looper, handler.looper)
        val message = Message.obtain()
        handler.sendMessage(message)
        // Message.obtain starts synchronous, so only sending through an asynchronous handler sets
        // the flag.
        return message.isAsynchronous
    }

    @Test
    fun asyncHandlerSendsAsynchronousMessages() = assertTrue(sentAsynchronously(true))

    @Test
    fun plainHandlerSendsSynchronousMessages() = assertFalse(sentAsynchronously(false))
}
