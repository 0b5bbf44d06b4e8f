/*
 * Application that, when created, stores itself for getInstance, opens DataUtil on its preferences
 * and enqueues one ServerUpdate run; as a Configuration.Provider it hands WorkManager a default
 * configuration.
 */
package commencement.technology.bee.vpn

import android.app.Application
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import commencement.technology.bee.vpn.util.DataUtil
import commencement.technology.bee.vpn.worker.ServerUpdate

/** The Application: keeps the app's data and starts the server list update at each start. */
class GlobalApp : Application(), Configuration.Provider {

    lateinit var dataUtil: DataUtil

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        instance = this
        dataUtil = DataUtil(this)
        // A plain enqueue, so each process start adds another run.
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(ServerUpdate::class.java))
    }

    companion object {
        /**
         * Until onCreate sets it, getInstance throws, as lateinit is unset.
         */
        private lateinit var instance: GlobalApp

        @JvmStatic
        fun getInstance(): GlobalApp = instance
    }
}
