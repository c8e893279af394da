/*
 * Stand-in for the app's servers, which cannot be had here: the news server (api.example), the
 * config server (config.example) and the HuZhong DSP (dsp.example). One small HTTP server on
 * 127.0.0.1; the app reaches it through the JVM proxy setting (http.proxyHost / http.proxyPort),
 * so every URL in the app stays as it is. A proxied request carries the absolute URI, and its path
 * picks the handler (the three hosts use different paths; /img/ is served for any of them).
 * Answers are made from the data files in stubs/server/data/, read relative to the working
 * directory (the project root):
 *   news.json     the news items, newest first
 *   schedule.json the ad schedule, one entry per ad type
 *   ads.json      the DSP's ad for each slot id, in HuZhongResponseEntity's format
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {

    /** Set to the port once the server runs in this JVM, whichever class loader started it. */
    private static final String PORT_PROPERTY = "stub.server.port";
    private static final Path DATA_DIR = Paths.get("stubs", "server", "data");
    private static final int NEWS_PAGE_SIZE = 8;
    private static final int MAX_IMAGE_SIDE = 4096;
    private static final Pattern IMAGE_PATH = Pattern.compile("/img/(\\d{1,4})x(\\d{1,4})/([0-9a-fA-F]{6})\\.png");

    private final List<Map<String, Object>> mNews;
    private final List<Object> mSchedules;
    private final Map<String, Object> mAdsBySlot;
    private final List<String> mReports = Collections.synchronizedList(new ArrayList<String>());

    @SuppressWarnings("unchecked")
    private StubServer() throws IOException {
        mNews = new ArrayList<>();
        for (Object item : (List<Object>) readData("news.json")) {
            mNews.add((Map<String, Object>) item);
        }
        mSchedules = (List<Object>) readData("schedule.json");
        mAdsBySlot = (Map<String, Object>) readData("ads.json");
    }

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1, points the JVM's HTTP proxy
     * setting at it and returns its port; later calls return the same port. Its threads are
     * daemons, so it ends with the run that started it.
     */
    public static synchronized int start() {
        // The lock and the guard live in System, which all class loaders share.
        synchronized (System.getProperties()) {
            String running = System.getProperty(PORT_PROPERTY);
            if (running != null) {
                return Integer.parseInt(running);
            }
            try {
                HttpServer server = new StubServer().create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), true);
                // The dispatcher thread takes its daemon flag from the thread that starts it.
                Thread starter = new Thread(server::start, "stub-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                int port = server.getAddress().getPort();
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(port));
                System.setProperty(PORT_PROPERTY, String.valueOf(port));
                return port;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the server alone on 127.0.0.1:args[0] until the process is ended. */
    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java stub.StubServer <port>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        new StubServer().create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), false).start();
        System.out.println("[stub] serving api.example, config.example and dsp.example as a proxy on 127.0.0.1:" + port);
    }

    private HttpServer create(InetSocketAddress address, boolean daemon) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(daemon);
            return thread;
        }));
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            switch (path) {
            case "/front/list":
                if (isMethod(exchange, "GET")) {
                    newsList(exchange, query);
                }
                break;
            case "/detail/detailInfo":
                if (isMethod(exchange, "GET")) {
                    newsDetail(exchange, query);
                }
                break;
            case "/domain/domainConfig.do":
                if (isMethod(exchange, "POST")) {
                    domainConfig(exchange);
                }
                break;
            case "/dsp/dspConfig.do":
                if (isMethod(exchange, "POST")) {
                    dspConfig(exchange);
                }
                break;
            case "/dsp/ad":
                if (isMethod(exchange, "GET")) {
                    ad(exchange, query);
                }
                break;
            case "/dsp/report":
                if (isMethod(exchange, "GET")) {
                    report(exchange);
                }
                break;
            case "/dsp/reports":
                if (isMethod(exchange, "GET")) {
                    sendJson(exchange, 200, Collections.singletonMap("reports", new ArrayList<>(mReports)));
                }
                break;
            case "/dsp/landing":
                if (isMethod(exchange, "GET")) {
                    landing(exchange);
                }
                break;
            default:
                Matcher image = IMAGE_PATH.matcher(path);
                if (image.matches()) {
                    if (isMethod(exchange, "GET")) {
                        image(exchange, image);
                    }
                } else {
                    sendText(exchange, 404, "text/plain", "no such page: " + path);
                }
            }
        } catch (IllegalArgumentException e) {
            sendText(exchange, 400, "text/plain", "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(exchange, 500, "text/plain", "stub error: " + e);
        } finally {
            exchange.close();
        }
    }

    // ------------ news server (api.example) ------------ //

    /** The page of NEWS_PAGE_SIZE items after the item whose id is lastId (0: from the start). */
    private void newsList(HttpExchange exchange, Map<String, String> query) throws IOException {
        long lastId = parseLong(query.get("lastId"), "lastId");
        // An id that is not in the list (other than 0) gives the empty page past the end.
        int start = lastId == 0 ? 0 : mNews.size();
        if (lastId != 0) {
            for (int i = 0; i < mNews.size(); i++) {
                if (idOf(mNews.get(i)) == lastId) {
                    start = i + 1;
                    break;
                }
            }
        }
        List<Map<String, Object>> page = mNews.subList(start, Math.min(start + NEWS_PAGE_SIZE, mNews.size()));
        sendJson(exchange, 200, Collections.singletonMap("news", new ArrayList<>(page)));
    }

    private void newsDetail(HttpExchange exchange, Map<String, String> query) throws IOException {
        long id = parseLong(query.get("id"), "id");
        for (Map<String, Object> item : mNews) {
            if (idOf(item) == id) {
                String title = escapeHtml(String.valueOf(item.get("title")));
                sendText(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>News " + id + " of the stub news server.</p></body></html>");
                return;
            }
        }
        sendText(exchange, 404, "text/plain", "no news " + id);
    }

    /** A solid PNG of the size and colour the path names. */
    private void image(HttpExchange exchange, Matcher image) throws IOException {
        int width = Integer.parseInt(image.group(1));
        int height = Integer.parseInt(image.group(2));
        if (width < 1 || height < 1 || width > MAX_IMAGE_SIDE || height > MAX_IMAGE_SIDE) {
            throw new IllegalArgumentException("image size " + width + "x" + height);
        }
        BufferedImage bitmap = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = bitmap.createGraphics();
        graphics.setColor(new Color(Integer.parseInt(image.group(3), 16)));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(bitmap, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // ------------ config server (config.example) ------------ //

    /** Answers the caller's address as "ip", for the device JSON it posts. */
    private void domainConfig(HttpExchange exchange) throws IOException {
        Map<String, Object> request = readJsonObject(exchange);
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        System.out.println("[stub] domainConfig from " + ip + ": " + Json.write(request));
        sendJson(exchange, 200, Collections.singletonMap("ip", ip));
    }

    /** Answers the ad schedule for the {appid, version} the SDK posts. */
    private void dspConfig(HttpExchange exchange) throws IOException {
        Map<String, Object> request = readJsonObject(exchange);
        System.out.println("[stub] dspConfig for " + Json.write(request));
        sendJson(exchange, 200, Collections.singletonMap("schedules", mSchedules));
    }

    // ------------ DSP (dsp.example) ------------ //

    /** The ad of the request's slot "si", or {} when the slot has none. */
    private void ad(HttpExchange exchange, Map<String, String> query) throws IOException {
        String slot = query.get("si");
        Object ad = slot != null ? mAdsBySlot.get(slot) : null;
        System.out.println("[stub] ad request for slot " + slot + (ad != null ? "" : ": no ad"));
        sendJson(exchange, 200, ad != null ? Collections.singletonMap("ad", ad) : Collections.emptyMap());
    }

    /** Records the report's query, so a run can read it back from /dsp/reports. */
    private void report(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        mReports.add(query);
        System.out.println("[stub] report: " + query);
        sendJson(exchange, 200, Collections.emptyMap());
    }

    private void landing(HttpExchange exchange) throws IOException {
        String query = escapeHtml(String.valueOf(exchange.getRequestURI().getRawQuery()));
        sendText(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Landing page</title></head>"
                + "<body><h1>Landing page</h1><p>" + query + "</p></body></html>");
    }

    // ------------ helpers ------------ //

    private static Object readData(String name) throws IOException {
        Path file = DATA_DIR.resolve(name);
        return Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readJsonObject(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
        }
        Object json = Json.parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
        if (!(json instanceof Map)) {
            throw new IllegalArgumentException("body is not a JSON object");
        }
        return (Map<String, Object>) json;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static long parseLong(String value, String name) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " is not a number: " + value);
        }
    }

    private static long idOf(Map<String, Object> item) {
        return ((Number) item.get("id")).longValue();
    }

    private static boolean isMethod(HttpExchange exchange, String method) throws IOException {
        if (method.equals(exchange.getRequestMethod())) {
            return true;
        }
        sendText(exchange, 405, "text/plain", "use " + method);
        return false;
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        sendText(exchange, status, "application/json", Json.write(json));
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
