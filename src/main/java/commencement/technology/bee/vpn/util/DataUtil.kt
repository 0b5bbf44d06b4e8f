package commencement.technology.bee.vpn.util

import android.content.Context
import android.content.SharedPreferences
import app.core.shared.vpn.model.ServerList
import app.core.shared.vpn.model.VpnServer
import com.google.gson.Gson

/** The app's saved data: its preferences, with the server list and the chosen server as JSON. */
class DataUtil(context: Context) {

    @JvmField
    val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    private val gson = Gson()

    fun saveServerList(list: ServerList) = preferences.edit().putString("SERVER_LIST", gson.toJson(list)).apply()

    fun saveServer(server: VpnServer) = preferences.edit().putString("SERVER", gson.toJson(server)).apply()
}
