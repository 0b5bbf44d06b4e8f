package app.core.shared.vpn.model

/** One server of the list API's answer: the 15 columns of its row. */
data class VpnServer(
    val hostName: String,
    val ip: String,
    val score: String,
    val ping: String,
    val speed: String,
    val countryLong: String,
    val countryShort: String,
    val numVpnSessions: String,
    val uptime: String,
    val totalUsers: String,
    val totalTraffic: String,
    val logType: String,
    val operator: String,
    val message: String,
    val openVpnConfigDataBase64: String
) {
    companion object {
        /** The server of one row, or null when the row does not hold the 15 columns. */
        @JvmStatic
        fun parse(line: String): VpnServer? {
            val c = line.split(",")
            if (c.size != 15) return null
            return VpnServer(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14])
        }
    }
}
