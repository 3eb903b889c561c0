/*
 * Stand-in for the proxy core, which can't be had here. It keeps the config it was started on,
 * carries no traffic, and measures the delay as the time of a TCP connect to the first outbound's
 * address and port.
 */
package libv2ray;

import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class Core {

    /** The JSON config of the running core, null when stopped. */
    public static volatile String config;

    public static void start(String json) {
        config = json;
    }

    public static void stop() {
        config = null;
    }

    public static boolean isRunning() {
        return config != null;
    }

    /** Delay in ms, or -1 when the server can't be reached or nothing runs. */
    public static long measureDelay() {
        try (Socket socket = new Socket()) {
            JSONObject settings = new JSONObject(config).getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings");
            JSONObject server = settings.has("vnext") ? settings.getJSONArray("vnext").getJSONObject(0)
                    : settings.getJSONArray("servers").getJSONObject(0);
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(server.getString("address"), server.getInt("port")), 5000);
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }
}
