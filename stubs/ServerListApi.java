// Stand-in for the outside VPN server list API, which this machine cannot reach.
// java stubs/ServerListApi.java PORT SERVERS_FILE serves GET /api/iphone/ on 127.0.0.1: the
// *vpn_servers line, the header line, one row for each non-empty line of SERVERS_FILE (read at
// each request) and the closing *.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ServerListApi {

    static final String HEADER = "#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,Uptime,"
            + "TotalUsers,TotalTraffic,LogType,Operator,Message,OpenVPN_ConfigData_Base64";

    public static void main(String[] args) throws Exception {
        Path servers = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/iphone/", exchange -> {
            StringBuilder body = new StringBuilder("*vpn_servers\n" + HEADER + "\n");
            for (String row : Files.readAllLines(servers)) {
                if (!row.isBlank()) body.append(row).append("\n");
            }
            byte[] bytes = body.append("*\n").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }
}
