package app.core.shared.vpn.model

/** The servers of the list API's answer, in its order. */
class ServerList {

    @JvmField
    val servers: MutableList<VpnServer> = ArrayList()

    fun size(): Int = servers.size

    fun getServer(index: Int): VpnServer = servers[index]
}
