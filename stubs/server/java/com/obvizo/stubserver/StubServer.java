// Stand-in for the app's platform server, which cannot be had here: a small HTTP server on
// http://localhost:8089 serving the settings, language and content of stubs/server/data, and
// storing what the app sends so that it can be read back. Start it from code with
// StubServer.start() or alone with `java -cp <classes>:<jackson jars> com.obvizo.stubserver.StubServer`.
package com.obvizo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public final class StubServer {

    public static final int PORT = 8089;
    public static final int HTTPS_PORT = 443;
    public static final String BASE_URL = "http://localhost:" + PORT;
    private static final String PING = "obvizo-stubserver";

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static Data data;
    private static Store store;
    private static ContentApi content;
    private static ParticipationApi participation;
    private static UserApiV1 usersV1;
    private static UserApiV3 usersV3;
    private static PlatformApi platform;
    private static CouponApi coupons;
    private static LoyaltyApi loyalty;
    private static ChatApi chat;

    private StubServer() {
    }

    /**
     * Starts the server on port 8089 if it is not running yet and returns its base URL. When the
     * port is already held by a stand-in server of another process, that one is used.
     */
    public static synchronized String start() {
        if (http != null) {
            return BASE_URL;
        }
        try {
            data = new Data(dataDir());
            store = new Store(data);
            content = new ContentApi(data, store);
            participation = new ParticipationApi(data, store);
            usersV1 = new UserApiV1(data, store);
            usersV3 = new UserApiV3(data, store);
            platform = new PlatformApi(data, store);
            coupons = new CouponApi(data, store);
            loyalty = new LoyaltyApi(data, store);
            chat = new ChatApi(data, store);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
            } catch (BindException e) {
                if (isStubServerRunning()) {
                    return BASE_URL;
                }
                throw e;
            }
            server.createContext("/", StubServer::handle);
            server.setExecutor(executor);
            server.start();
            http = server;
            startHttps();
            return BASE_URL;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e.getMessage(), e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Stand-in server on " + start() + " (data: " + dataDir().getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    /**
     * The listener of the hosts written in the app's code (api.obvizo.net, userclassic.api.example,
     * ...), on port 443 with the self-signed certificate of Tls; the Host header selects the API.
     * When this JVM has no trust store set, the stand-in's one is set, for clients of this JVM.
     */
    private static void startHttps() throws IOException {
        // the hosts file this JVM resolves names with (-Djdk.net.hosts.file), else the one beside the data
        String given = System.getProperty("jdk.net.hosts.file");
        File hosts = given != null ? new File(given) : new File(dataDir().getAbsoluteFile().getParentFile(), "hosts");
        try {
            SSLContext context = Tls.context(hosts);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            server.createContext("/", StubServer::handle);
            server.setExecutor(executor);
            server.start();
            https = server;
        } catch (BindException e) {
            System.err.println("stand-in server: port " + HTTPS_PORT + " unavailable (" + e.getMessage()
                    + "), the hosts of the app's code are not served");
            return;
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS set-up failed: " + e.getMessage(), e);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File(Tls.dir(), Tls.TRUSTSTORE).getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", Tls.PASSWORD);
        }
    }

    /** System property stubserver.data, else stubs/server/data under the working directory. */
    static File dataDir() {
        String dir = System.getProperty("stubserver.data");
        return new File(dir != null ? dir : "stubs/server/data");
    }

    private static boolean isStubServerRunning() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + "/stub/ping").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return PING.equals(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Resp resp;
        try {
            Req req = new Req(exchange);
            // the body is read before the answer: the JDK's HTTPS server drains an unread body after it, and
            // that read can take in the client's next request on the connection, which is then never answered
            req.body();
            resp = route(req);
        } catch (Exception e) {
            resp = Resp.error(500, e.toString());
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", resp.type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(resp.body);
            }
        }
        exchange.close();
    }

    private static Resp route(Req req) throws IOException {
        String p = req.path;

        switch (req.host()) {
            case "api.obvizo.net": return p.startsWith("/pushapi/pushSettings") ? platform.pushSettings(req) : usersV1.route(req);
            case "api.appbuilder.example": return usersV1.searchUsers(req);
            case "userclassic.api.example": return usersV3.route(req);
            case "accounts.service.example": return usersV3.accounts(req);
            case "api.appmaker.example": return platform.appmaker(req);
            case "classicappinfo.ww-api.com": return platform.appInfo(req);
            case "api.backend.example": return p.startsWith("/loyaltyapi/") ? loyalty.route(req) : coupons.route(req);
            case "chat.service.example": return chat.route(req);
            case "itunes.apple.com": return content.itunesSearch(req);
            default: break;
        }

        if (p.startsWith("/apiv3/getSettings")) return content.settings(req);
        if (p.startsWith("/apiv3/getLanguage/")) return content.language(req);
        if (p.startsWith("/apiv3/feed/")) return content.feed(req);
        if (p.startsWith("/apiv3/search/")) return content.search(req);
        if (p.startsWith("/apiv3/getItem/")) return content.item(req);
        if (p.startsWith("/apiv3/getItemByUrl/")) return content.itemByUrl(req);
        if (p.startsWith("/apiv3/getPublishedFiles")) return post(req) ? content.publishedFiles(req) : notAllowed(req);
        if (p.startsWith("/data/") || p.startsWith("/img/") || p.startsWith("/media/")) return content.file(req);

        if (p.startsWith("/apiv3/comments/")) return participation.comments(req);
        if (p.startsWith("/apiv3/postComment/")) return participation.postComment(req);
        if (p.startsWith("/apiv3/reportComment")) return post(req) ? participation.reportComment(req) : notAllowed(req);
        if (p.startsWith("/apiv3/uploadFile")) return post(req) ? participation.uploadFile(req) : notAllowed(req);
        if (p.startsWith("/apiv3/submitItem/")) return post(req) ? participation.submitItem(req) : notAllowed(req);
        if (p.startsWith("/apiv3/submitForm/")) return post(req) ? participation.submitForm(req) : notAllowed(req);
        if (p.startsWith("/apiv3/submitItemForm/")) return post(req) ? participation.submitItemForm(req) : notAllowed(req);
        if (p.startsWith("/apiv3/newsletter/savemail")) return participation.newsletter(req);
        if (p.startsWith("/apiv3/getAdSettings")) return participation.adSettings(req);
        if (p.startsWith("/apiv3/getPushs")) return platform.pushs(req);
        if (p.startsWith("/status/v1/")) return platform.status(req);

        if (p.equals("/stub/ping")) return Resp.text(200, "text/plain", PING);
        if (p.equals("/stub/received")) return participation.received(req);
        if (p.equals("/stub/reset")) {
            store.reset();
            return Resp.ok(Resp.statOk());
        }
        return Resp.notFound(p);
    }

    private static boolean post(Req req) {
        return "POST".equals(req.method);
    }

    private static Resp notAllowed(Req req) {
        return Resp.error(405, req.method + " not allowed on " + req.path);
    }
}
