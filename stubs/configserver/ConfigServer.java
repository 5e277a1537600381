// Stand-in for the remote config server, which can't be had: serves its four calls on 127.0.0.1.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the remote config server, which can't be had. It serves the four calls of
 * FunctionManager, NoticeConfigManager and LockScreenFunctionManager on 127.0.0.1 from a data file
 * (config.properties beside this file): the real host (its own address), the function switches,
 * the active days (counted from the first time a device asked) with the server time, and the
 * notice thresholds. Every reply carries "code":"00000".
 * Run: java -cp target/classes configserver.ConfigServer [port] [data file]
 */
public class ConfigServer {
    private final HttpServer server;
    private final File dataFile;
    private long firstAskedAt;

    public ConfigServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/unity/project/rs/appServer", ex -> reply(ex, "{\"serverUrl\":\"" + getUrl() + "\"}"));
        server.createContext("/unity/api/manage/function/v1", ex -> reply(ex, functions(ex)));
        server.createContext("/ics/api/actinfo/findActiveInfo", ex -> reply(ex, activeInfo()));
        server.createContext("/unity/safety/config", ex -> reply(ex, thresholds()));
    }

    public ConfigServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The root URL, ending in "/" as the app's hosts do. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private Properties data() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(dataFile)) {
            p.load(in);
        }
        return p;
    }

    /** The switches, or an empty list when the caller already has the file's version. */
    private String functions(HttpExchange ex) throws IOException {
        long updateTime = dataFile.lastModified();
        String known = formValue(ex, "updateTime");
        StringBuilder list = new StringBuilder();
        if (known == null || known.isEmpty() || Long.parseLong(known) < updateTime) {
            Properties p = data();
            for (String key : new TreeMap<>(p).keySet().toArray(new String[0])) {
                if (!key.startsWith("switch.")) continue;
                String[] v = p.getProperty(key).split(",");
                if (list.length() > 0) list.append(',');
                list.append("{\"key\":\"").append(key.substring(7)).append("\",\"status\":").append(v[0].trim())
                        .append(",\"protectDay\":").append(v[1].trim()).append('}');
            }
        }
        return "{\"updateTime\":" + updateTime + ",\"result\":[" + list + "]}";
    }

    private synchronized String activeInfo() {
        long now = System.currentTimeMillis();
        if (firstAskedAt == 0) firstAskedAt = now;
        long days = (now - firstAskedAt) / (24L * 60 * 60 * 1000);
        return "{\"act_days\":" + days + ",\"server_timestamp\":" + now + "}";
    }

    private String thresholds() throws IOException {
        StringBuilder list = new StringBuilder();
        Properties p = data();
        for (String key : new TreeMap<>(p).keySet().toArray(new String[0])) {
            if (!key.startsWith("threshold.")) continue;
            if (list.length() > 0) list.append(',');
            list.append("{\"keys\":\"").append(key.substring(10)).append("\",\"values\":")
                    .append(p.getProperty(key).trim()).append('}');
        }
        return "[" + list + "]";
    }

    private static String formValue(HttpExchange ex, String name) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String data) throws IOException {
        byte[] body = ("{\"code\":\"00000\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File file = new File(args.length > 1 ? args[1] : "stubs/configserver/config.properties");
        ConfigServer s = new ConfigServer(port, file).start();
        System.out.println("config server at " + s.getUrl());
    }
}
