/*
 * Stand-in for the app's HTTP backend, which can't be had: used by tests and local runs only.
 * An in-memory, multi-user server on 127.0.0.1 that answers every endpoint in net.ApiUrls at the
 * same paths (the app's base URL setting points here), plus the qiniu form upload (POST /), the
 * stored files (GET /files/<key>) and a payment notice (POST /pay/v1/notify).
 *
 * Tests: new StubServer(0).start(); baseUrl(); lastCaptcha(mobile) after POST /user/v1/captcha;
 * payOrder(orderId) to settle a bill; stop(). Command line: java server.StubServer [port]
 * (default 8080; -Dstub.startBalance=100 gives every new user 100 yuan).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** Handles one request; returns the "data" of a {"code":200} answer, or a Raw reply. */
    interface Handler {
        Object handle(Req r) throws ApiException;
    }

    /** A reply that is not the {"code":...} envelope (files, the qiniu upload). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** One incoming request: query, form, JSON and multipart values merged into one map. */
    final class Req {
        final String method;
        final String path;
        final String authorization;
        final String contentType;
        final byte[] body;
        final JSONObject params = new JSONObject(new LinkedHashMap<String, Object>());
        final Map<String, byte[]> fileParts = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        String[] groups = new String[0];

        Req(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod().toUpperCase();
            this.path = exchange.getRequestURI().getPath();
            this.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String ct = exchange.getRequestHeaders().getFirst("Content-Type");
            this.contentType = ct == null ? "" : ct;
            this.body = body;
            parseForm(exchange.getRequestURI().getRawQuery());
            String lower = contentType.toLowerCase();
            String text = new String(body, UTF8).trim();
            if (lower.startsWith("multipart/form-data")) {
                parseMultipart();
            } else if (text.startsWith("{")) {
                try {
                    params.putAll(JSON.parseObject(text));
                } catch (RuntimeException e) {
                    parseForm(text);
                }
            } else {
                parseForm(text);
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    params.put(k, v);
                }
            }
        }

        private void parseMultipart() {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) {
                return;
            }
            // Latin-1 maps every byte to one char, so the parts can be cut as text and turned back.
            String all = new String(body, LATIN1);
            String delimiter = "--" + m.group(1);
            for (String part : all.split(Pattern.quote(delimiter))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(LATIN1);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    fileParts.put(name.group(1), bytes);
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(bytes, UTF8));
                }
            }
        }

        /** The signed-in user named by the Authorization header (the raw token). */
        Store.User me() throws ApiException {
            Store.User u = store.userByToken(authorization == null ? null : authorization.trim());
            if (u == null) {
                throw new ApiException(ApiException.TOKEN);
            }
            return u;
        }

        String str(String key) {
            Object v = params.get(key);
            return v == null ? null : String.valueOf(v);
        }

        boolean has(String key) {
            String v = str(key);
            return v != null && !v.isEmpty();
        }

        long lng(String key, long def, int errorCode) throws ApiException {
            String v = str(key);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(errorCode);
            }
        }

        double dbl(String key, int errorCode) throws ApiException {
            String v = str(key);
            try {
                return Double.parseDouble(v.trim());
            } catch (RuntimeException e) {
                throw new ApiException(errorCode);
            }
        }

        long pathId(int group) {
            return Long.parseLong(groups[group]);
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final int requestedPort;
    private HttpServer http;
    private ExecutorService executor;

    public StubServer(int port) {
        this(port, Double.parseDouble(System.getProperty("stub.startBalance", "0")));
    }

    /** @param startBalance money (yuan) every new user starts with */
    public StubServer(int port, double startBalance) {
        this.requestedPort = port;
        this.store = new Store(Store.cents(startBalance));
        AccountRoutes.register(this, store);
        RelationRoutes.register(this, store);
        MessageRoutes.register(this, store);
        WalletRoutes.register(this, store);
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    public synchronized StubServer start() throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        synchronized (store) {
            store.fileHost = baseUrl() + "/files/";
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public synchronized int getPort() {
        return http == null ? requestedPort : http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8080 (no trailing slash): the app's base URL and the qiniu upload host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last captcha sent to this mobile and not yet used, or null. */
    public String lastCaptcha(String mobile) {
        synchronized (store) {
            return store.captchas.get(mobile);
        }
    }

    /** Settles a bill as the payment provider's notice would; false when the order is unknown. */
    public boolean payOrder(String orderId) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            if (o == null) {
                return false;
            }
            store.pay(o);
            return true;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange, readAll(exchange.getRequestBody()));
            Route found = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(req.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equals(req.method)) {
                        found = route;
                        req.groups = new String[m.groupCount() + 1];
                        for (int i = 0; i <= m.groupCount(); i++) {
                            req.groups[i] = m.group(i);
                        }
                        break;
                    }
                }
            }
            if (found == null) {
                int status = pathKnown ? 405 : 404;
                send(exchange, new Raw(status, "application/json; charset=utf-8",
                        ("{\"code\":" + status + "}").getBytes(UTF8)));
                return;
            }
            Object data;
            try {
                synchronized (store) {
                    data = found.handler.handle(req);
                }
            } catch (ApiException e) {
                send(exchange, json("{\"code\":" + e.code + "}"));
                return;
            }
            if (data instanceof Raw) {
                send(exchange, (Raw) data);
            } else {
                JSONObject envelope = new JSONObject(new LinkedHashMap<String, Object>());
                envelope.put("code", 200);
                envelope.put("data", data);
                send(exchange, json(envelope.toJSONString()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, new Raw(500, "application/json; charset=utf-8", "{\"code\":500}".getBytes(UTF8)));
        } finally {
            exchange.close();
        }
    }

    static Raw json(String text) {
        return new Raw(200, "application/json; charset=utf-8", text.getBytes(UTF8));
    }

    private static void send(HttpExchange exchange, Raw raw) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        // The qiniu SDK takes only answers carrying a request id as coming from its server.
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(raw.body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs on 127.0.0.1:[port] (default 8080) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final StubServer server = new StubServer(port).start();
        System.out.println("stub server listening on " + server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        new CountDownLatch(1).await();
    }
}
