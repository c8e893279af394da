/*
 * Stand-in for the app's servers, which cannot be had here: the news server (api.example), the
 * config server (config.example) and the HuZhong DSP (dsp.example). One small HTTP server on
 * 127.0.0.1; the app reaches it through the JVM proxy setting (http.proxyHost / http.proxyPort),
 * so every URL in the app stays as it is. A proxied request carries the absolute URI, and its path
 * picks the handler (the three hosts use different paths; /img/ is served for any of them).
 * HTTPS (the splash's https://config.example) goes the same way: https.proxyHost / https.proxyPort
 * name a tunnel that answers CONNECT and passes the bytes to an HTTPS server with the same
 * handler, whose certificate for config.example keytool makes at start; the JVM's
 * HttpsURLConnection is set to trust it.
 * Answers are made from the data files in stubs/server/data/, read relative to the working
 * directory (the project root):
 *   news.json     the news items, newest first
 *   schedule.json the ad schedule, one entry per ad type
 *   ads.json      the DSP's ad for each slot id, in HuZhongResponseEntity's format
 * JSON is read and written with the org.json that the test class path carries (android-all).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    /** Set to the port once the server runs in this JVM, whichever class loader started it. */
    private static final String PORT_PROPERTY = "stub.server.port";
    private static final int NEWS_PAGE_SIZE = 8;
    private static final Pattern IMAGE_PATH = Pattern.compile("/img/(\\d{1,4})x(\\d{1,4})/([0-9a-fA-F]{6})\\.png");

    private final JSONArray mNews = new JSONArray(readData("news.json"));
    private final JSONArray mSchedules = new JSONArray(readData("schedule.json"));
    private final JSONObject mAdsBySlot = new JSONObject(readData("ads.json"));
    private final JSONArray mReports = new JSONArray();

    private StubServer() throws IOException, JSONException {
    }

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1, points the JVM's HTTP proxy
     * setting at it (and its HTTPS proxy setting at the tunnel) and returns its port; later calls
     * return the same port. Its threads are daemons, so it ends with the run that started it.
     */
    public static int start() {
        // The lock and the guard live in System, which all class loaders share.
        synchronized (System.getProperties()) {
            String running = System.getProperty(PORT_PROPERTY);
            if (running != null) {
                return Integer.parseInt(running);
            }
            System.setProperty("java.awt.headless", "true");
            try {
                StubServer stub = new StubServer();
                ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                });
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", stub::handle);
                server.setExecutor(executor);
                SSLContext tls = selfSignedTls();
                HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
                httpsServer.createContext("/", stub::handle);
                httpsServer.setExecutor(executor);
                ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                // The dispatcher threads take their daemon flag from the thread that starts them.
                Thread starter = new Thread(() -> {
                    server.start();
                    httpsServer.start();
                }, "stub-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                executor.execute(() -> {
                    try {
                        while (true) {
                            Socket client = tunnel.accept();
                            executor.execute(() -> tunnel(client, httpsServer.getAddress().getPort(), executor));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
                String port = String.valueOf(server.getAddress().getPort());
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", port);
                System.setProperty("https.proxyHost", "127.0.0.1");
                System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
                HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
                System.setProperty(PORT_PROPERTY, port);
                return Integer.parseInt(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (JSONException | InterruptedException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A TLS context with a new key and a self-signed certificate for config.example, made by the
     * JDK's keytool; it trusts that certificate alone. It is Conscrypt's, which Robolectric puts
     * first among the security providers of its sandbox: the JDK's own TLS can't start there.
     */
    private static SSLContext selfSignedTls() throws IOException, GeneralSecurityException, InterruptedException {
        char[] password = "stub-tls".toCharArray();
        Path store = Files.createTempDirectory("stub-tls").resolve("stub.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=config.example",
                "-ext", "SAN=dns:config.example", "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", new String(password)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool exited with " + keytool.exitValue());
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    /**
     * Answers a proxy's CONNECT on client and then passes the bytes both ways between it and the
     * HTTPS server, as a proxy's tunnel does.
     */
    private static void tunnel(Socket client, int httpsPort, ExecutorService executor) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
            InputStream in = client.getInputStream();
            // The CONNECT request ends with an empty line.
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException e) {
                    // The other direction ends the tunnel.
                }
            });
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // A dropped connection ends its tunnel.
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Matcher image = IMAGE_PATH.matcher(path);
            switch (path) {
            case "/front/list":
                newsList(exchange, query);
                break;
            case "/detail/detailInfo":
                newsDetail(exchange, query);
                break;
            case "/domain/domainConfig.do":
                domainConfig(exchange);
                break;
            case "/dsp/dspConfig.do":
                System.out.println("[stub] dspConfig for " + readBody(exchange));
                send(exchange, 200, new JSONObject().put("schedules", mSchedules));
                break;
            case "/dsp/ad":
                ad(exchange, query);
                break;
            case "/dsp/report":
                report(exchange);
                break;
            case "/dsp/reports":
                synchronized (mReports) {
                    send(exchange, 200, new JSONObject().put("reports", mReports));
                }
                break;
            case "/dsp/landing":
                sendText(exchange, 200, "text/html", "<html><body><h1>Landing page</h1><p>"
                        + exchange.getRequestURI().getRawQuery() + "</p></body></html>");
                break;
            default:
                if (image.matches()) {
                    image(exchange, image);
                } else {
                    sendText(exchange, 404, "text/plain", "no such page: " + path);
                }
            }
        } catch (JSONException | RuntimeException e) {
            sendText(exchange, 400, "text/plain", "bad request: " + e);
        } finally {
            exchange.close();
        }
    }

    // ------------ news server (api.example) ------------ //

    /** The page of NEWS_PAGE_SIZE items after the item whose id is lastId (0: from the start). */
    private void newsList(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        long lastId = Long.parseLong(query.get("lastId"));
        // An id that is not in the list (other than 0) gives the empty page past the end.
        int start = lastId == 0 ? 0 : mNews.length();
        for (int i = 0; lastId != 0 && i < mNews.length(); i++) {
            if (mNews.getJSONObject(i).getLong("id") == lastId) {
                start = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(start + NEWS_PAGE_SIZE, mNews.length()); i++) {
            page.put(mNews.get(i));
        }
        send(exchange, 200, new JSONObject().put("news", page));
    }

    private void newsDetail(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        long id = Long.parseLong(query.get("id"));
        for (int i = 0; i < mNews.length(); i++) {
            JSONObject item = mNews.getJSONObject(i);
            if (item.getLong("id") == id) {
                sendText(exchange, 200, "text/html", "<html><head><title>" + item.getString("title") + "</title></head><body><h1>"
                        + item.getString("title") + "</h1><p>News " + id + " of the stub news server.</p></body></html>");
                return;
            }
        }
        sendText(exchange, 404, "text/plain", "no news " + id);
    }

    /** A solid PNG of the size and colour the path names. */
    private void image(HttpExchange exchange, Matcher image) throws IOException {
        BufferedImage bitmap = new BufferedImage(Integer.parseInt(image.group(1)), Integer.parseInt(image.group(2)), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = bitmap.createGraphics();
        graphics.setColor(new Color(Integer.parseInt(image.group(3), 16)));
        graphics.fillRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(bitmap, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // ------------ config server (config.example) ------------ //

    /** Answers the caller's address as "ip", for the device JSON it posts. */
    private void domainConfig(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(readBody(exchange));
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        System.out.println("[stub] domainConfig from " + ip + ": " + request);
        send(exchange, 200, new JSONObject().put("ip", ip));
    }

    // ------------ DSP (dsp.example) ------------ //

    /** The ad of the request's slot "si", or {} when the slot has none. */
    private void ad(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String slot = query.get("si");
        JSONObject ad = slot != null ? mAdsBySlot.optJSONObject(slot) : null;
        System.out.println("[stub] ad request for slot " + slot + (ad != null ? "" : ": no ad"));
        send(exchange, 200, ad != null ? new JSONObject().put("ad", ad) : new JSONObject());
    }

    /** Records the report's query, so a run can read it back from /dsp/reports. */
    private void report(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (mReports) {
            mReports.put(query);
        }
        System.out.println("[stub] report: " + query);
        send(exchange, 200, new JSONObject());
    }

    // ------------ helpers ------------ //

    private static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "server", "data", name)), StandardCharsets.UTF_8);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8),
                    eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        sendText(exchange, status, "application/json", json.toString());
    }

    private static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
