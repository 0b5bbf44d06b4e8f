/*
 * Robolectric tests run the ServerUpdate work that GlobalApp enqueues against an in-process list
 * API, whose answer each test steers through the companion's status, body and cut fields. A whole
 * answer must save the list and its first server, and an empty one only the alternative-server
 * flag. A failed or cut download must save nothing and leave the work enqueued for another
 * attempt.
 */
package commencement.technology.bee.vpn.worker

import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.core.shared.vpn.model.ServerList
import app.core.shared.vpn.model.VpnServer
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import commencement.technology.bee.vpn.GlobalApp
import commencement.technology.bee.vpn.idleMainLooperUntil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** The update that GlobalApp starts, against a local list API on a free port. */
@RunWith(RobolectricTestRunner::class)
class ServerUpdateTest {

    /**
     * Read for each test, as JUnit builds a new instance after Robolectric has created GlobalApp.
     */
    private val preferences = GlobalApp.getInstance().dataUtil.preferences
    private val workManager = WorkManager.getInstance(GlobalApp.getInstance())

    @Test
    fun savesTheParsedServersInOrderAndTheFirstAsTheServer() {
        status = 200
        // The two-column row must be dropped, and so must HEADER, though it splits into 15
        // columns; the expected list is ROW1 then ROW2, with ROW1 as the saved server.
        body = "*vpn_servers\n$HEADER\n$ROW1\nbroken,row\n$ROW2\n*\n"
        idleMainLooperUntil(30) { preferences.contains("SERVER") }

        val list = Gson().fromJson(preferences.getString("SERVER_LIST", null), ServerList::class.java)
        assertEquals(listOf(VpnServer.parse(ROW1), VpnServer.parse(ROW2)), list.servers)
        assertEquals(VpnServer.parse(ROW1), Gson().fromJson(preferences.getString("SERVER", null), VpnServer::class.java))
        assertFalse(preferences.contains("USE_ALTERNATIVE_SERVER"))
    }

    @Test
    fun anEmptyListSetsUseAlternativeServerAndSavesNothing() {
        status = 200
        body = "*vpn_servers\n$HEADER\n*\n"
        idleMainLooperUntil(30) { preferences.contains("USE_ALTERNATIVE_SERVER") }
        // A further second of idling, whose condition never holds, lets any later write land
        // before the missing keys are checked.
        idleMainLooperUntil(1) { false }

        assertTrue(preferences.getBoolean("USE_ALTERNATIVE_SERVER", false))
        assertNull(preferences.getString("SERVER_LIST", null))
        assertNull(preferences.getString("SERVER", null))
    }

    @Test
    fun aFailedDownloadSavesNothingAndIsRetried() {
        status = 500
        assertTrue(idleMainLooperUntil(30) { retried() })

        assertTrue(preferences.all.isEmpty())
    }

    @Test
    fun aDownloadCutOffAfterAServerSavesNothingAndIsRetried() {
        status = 200
        // The closing * line is missing, and cut drops the connection mid-body.
        body = "*vpn_servers\n$HEADER\n$ROW1\n$ROW2"
        cut = true
        assertTrue(idleMainLooperUntil(30) { retried() })

        assertTrue(preferences.all.isEmpty())
    }

    /** The update of this test ran, failed and waits to run again; those of earlier tests are cancelled. */
    private fun retried() = workManager.getWorkInfosByTag(ServerUpdate::class.java.name).get()
        .any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 }

    /** Robolectric keeps the first test's WorkManager for the whole class, so each test clears its update. */
    @After
    fun cancelUpdates() {
        // Waiting on result keeps this update from still counting as enqueued in the next test's
        // retried().
        workManager.cancelAllWork().result.get()
    }

    companion object {
        const val HEADER = "#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,Uptime," +
            "TotalUsers,TotalTraffic,LogType,Operator,Message,OpenVPN_ConfigData_Base64"
        /**
         * 14 commas give 15 columns; the empty Message between the two commas still counts, as
         * Kotlin's split keeps empty fields.
         */
        const val ROW1 = "vpn1,127.0.0.21,100,5,1000,Japan,JP,3,600,10,2000,2weeks,op,,Y29uZmln"
        const val ROW2 = "vpn2,127.0.0.22,90,9,800,Korea Republic of,KR,2,300,5,1000,2weeks,op,,b3RoZXI="

        /**
         * Volatile, as the handler reads them on the server's thread while tests write them.
         */
        @Volatile var status = 200
        @Volatile var body = ""
        @Volatile var cut = false
        private lateinit var server: HttpServer

        @BeforeClass
        @JvmStatic
        fun startListApi() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/api/iphone/") { exchange ->
                val bytes = body.toByteArray()
                // Length 0 makes the exchange chunked; throwing after the rows aborts it without
                // the last chunk, so the client gets a truncated body. Resetting cut first limits
                // this to one request.
                if (cut) {
                    cut = false
                    exchange.sendResponseHeaders(status, 0)
                    exchange.responseBody.apply { write(bytes); flush() }
                    throw IllegalStateException("connection dropped")
                }
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            server.start()
            System.setProperty("server.list.url", "http://127.0.0.1:${server.address.port}/api/iphone/")
        }

        @AfterClass
        @JvmStatic
        fun stopListApi() = server.stop(0)
    }
}
