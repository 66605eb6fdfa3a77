// Stand-in written for this project for the app's install-count / app-list web service.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the paths of guard.utils.ApiInterface on a loopback port. Requests may come in
 * origin form ("GET /installcount/...") or, when the server is used as the JVM's HTTP proxy
 * (http.proxyHost / http.proxyPort), in absolute form ("GET http://host/installcount/...");
 * only the path and query are looked at, whatever the host.
 */
public class AppServer {
    static final String INSTALL_PATH = "/installcount/app_info_skylight.php";
    static final String APPS_PATH = "/skyservice/image_fetch.php";
    static final String BANNERS_PATH = "/skyservice/image_fetch_banner.php";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** One accepted install report. */
    public static final class Install {
        private final String appPackage;
        private final String appName;

        Install(String appPackage, String appName) {
            this.appPackage = appPackage;
            this.appName = appName;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public String getAppName() {
            return appName;
        }
    }

    private final List<Install> installs = Collections.synchronizedList(new ArrayList<Install>());
    private final String appsJson;
    private final String bannersJson;
    private HttpServer server;

    public AppServer() {
        JsonObject data = readData();
        appsJson = data.getAsJsonArray("apps").toString();
        bannersJson = data.getAsJsonArray("banners").toString();
    }

    /**
     * Starts listening on 127.0.0.1 at this port (0 picks any free port) and returns the port.
     */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return getPort();
    }

    /** The port the server listens on; -1 when not started. */
    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The install reports accepted so far, oldest first (a copy). */
    public List<Install> getInstalls() {
        synchronized (installs) {
            return new ArrayList<Install>(installs);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.equals(INSTALL_PATH)) {
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String appPackage = query.get("app_package");
            String appName = query.get("app_name");
            if (appPackage == null || appPackage.isEmpty() || appName == null || appName.isEmpty()) {
                send(exchange, 200, message(0, "app_package and app_name are required"));
            } else {
                installs.add(new Install(appPackage, appName));
                send(exchange, 200, message(1, "Install recorded"));
            }
        } else if (path.equals(APPS_PATH)) {
            send(exchange, 200, appsJson);
        } else if (path.equals(BANNERS_PATH)) {
            send(exchange, 200, bannersJson);
        } else {
            send(exchange, 404, message(0, "Not found"));
        }
    }

    private static String message(int success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Decodes "a=1&b=x%20y"; the first value of a repeated name wins. */
    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    private static JsonObject readData() {
        InputStream in = AppServer.class.getResourceAsStream("more_apps.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/more_apps.json is not on the class path");
        }
        try {
            Reader reader = new InputStreamReader(in, UTF8);
            try {
                JsonElement data = new JsonParser().parse(reader);
                return data.getAsJsonObject();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stubserver/more_apps.json", e);
        }
    }

    /** Runs the server by hand: {@code AppServer [port]} (default 0 = any free port). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final AppServer appServer = new AppServer();
        int bound = appServer.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                appServer.stop();
            }
        }));
        System.out.println("AppServer listening on 127.0.0.1:" + bound
                + " (as a proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + bound + ")");
    }
}
