/*
 * Runs as a WorkManager worker that downloads a server list over HTTP, parses it, and stores both
 * the list and its first server. doWork starts the download in a coroutine from x0.e, blocks until
 * it ends and reads a flag the coroutine sets after saving. getVpnConnectionList opens the
 * connection and hands the stream to readServerList, which skips lines starting with * or # and
 * keeps entries that VpnServer.parse accepts.
 */
package commencement.technology.bee.vpn.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.core.shared.vpn.model.ServerList
import app.core.shared.vpn.model.VpnServer
import c.a.n0
import c.a.x0
import commencement.technology.bee.vpn.GlobalApp
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ServerUpdate(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @JvmField
    var useAlternativeServer = false

    override fun doWork(): Result {
       var saved = false
       // Waits for the download; a failed one is retried, an empty list (cancelled) is not.
       val job = x0.e.launch {
            val list = getVpnConnectionList()
            if (list.size() > 0) {
                val dataUtil = GlobalApp.getInstance().dataUtil
                dataUtil.saveServerList(list)
                // The first entry becomes the stored current server; the size check above
                // guarantees it exists.
                dataUtil.saveServer(list.getServer(0))
                saved = true
            }
        }
        runBlocking { job.join() }
        return if (saved || job.isCancelled) Result.success() else Result.retry()
    }

    suspend fun getVpnConnectionList(): ServerList = withContext(n0.b) {
        val dataUtil = GlobalApp.getInstance().dataUtil
        var vpnServerList = ServerList()
        var conn: HttpURLConnection? = null

        try {
            // The system property server.list.url overrides the default endpoint.
            val url = URL(System.getProperty("server.list.url", "https://www.vpngate.net/api/iphone/"))

            conn = url.openConnection() as HttpURLConnection
            conn.readTimeout = 10000
            conn.connectTimeout = 10000
            // Asks the server not to compress the body, so the stream is read as plain text.
            conn.setRequestProperty("Accept-Encoding", "identity")
            conn.connect()
            vpnServerList = conn.inputStream.readServerList()
            // On the first empty result the flag is set in memory and persisted under
            // USE_ALTERNATIVE_SERVER, then the coroutine is cancelled so doWork sees a cancelled
            // job; the flag keeps this from repeating within the same worker.
            if (vpnServerList.size() == 0 && !useAlternativeServer) {
                useAlternativeServer = true
                dataUtil.preferences.edit().apply {
                	putBoolean("USE_ALTERNATIVE_SERVER", true)
                	apply()
                }
				cancel()
            }

        } catch (e: Exception) {
        	// Network and parse errors are only printed, leaving the empty list so doWork retries.
        	e.printStackTrace()
        } finally {
            conn?.disconnect()
        }
        vpnServerList
    }

    suspend fun InputStream?.readServerList(): ServerList = withContext(n0.b) {
        val vpnServerList = ServerList()
        var reader: BufferedReader? = null
        try {
            // A null stream throws here; a failed read reaches the caller, which yields an empty list.
            reader = BufferedReader(InputStreamReader(this@readServerList!!))
            var line = ""
            // The also block stores each line before the null check, so the loop stops at end of
            // stream.
            while (reader.readLine()?.also { line = it } != null) {
                if (line.startsWith("*") || line.startsWith("#")) continue
                else {
                    val vpnServer = VpnServer.parse(line)
                    // Lines the parser rejects with null are dropped.
                    if (vpnServer != null) vpnServerList.servers.add(vpnServer)
                }
            }
        } finally {
            if (reader != null) try {
                reader.close()
            } catch (e: IOException) {
            	e.printStackTrace()
            }
        }
        vpnServerList
    }

}
