/*
 * Stand-in servers (test/run support, not part of the app): the one process-local object that runs the
 * stand-ins for the app's servers and points this JVM at them. Tests and the README's start command
 * call StubServers.start(); `java stubs.server.StubServers` runs them standalone and prints the port.
 *
 * How the app reaches them, with no change to its code: start() makes this machine the JVM's HTTP and
 * HTTPS proxy (system properties http.proxyHost/http.proxyPort/https.proxyHost/https.proxyPort =
 * 127.0.0.1:<port>, which HttpURLConnection, Volley's HurlStack and OkHttp follow). The proxy
 *  - gets "GET http://host/path HTTP/1.1" for http and hands the connection to an HttpServer;
 *  - gets "CONNECT host:443" for https, answers 200 and hands the tunnel to an HttpsServer that ends
 *    TLS with a certificate made at first start by keytool (EC key, SAN = every https host the code
 *    names), kept under java.io.tmpdir/cityquan-stubs-tls-<hash>.
 * Both servers dispatch by the request's host to a route table (ApiStub, PassportStub, AdStub,
 * UploadStub, StaticStub, OldForumRoutes); an unknown host or path gets 404 with {"status":0,"errmsg":{...}}.
 *
 * Trust, also with no change to the app: start() sets javax.net.ssl.trustStore / trustStorePassword /
 * trustStoreType to a trust store holding that certificate (trust managers made afterwards, e.g. each
 * new OkHttpClient's, trust it), and installs an SSLContext trusting it as SSLContext.setDefault(...)
 * and as HttpsURLConnection's default socket factory (Volley's HurlStack, the ad SDK). So call
 * start() before the app builds its HTTP clients: first thing in a test's setup or in the start
 * command. It works before or after Robolectric puts Conscrypt first among the security providers
 * (start() makes one https call to itself so the JDK's TLS finishes its set-up while it still can).
 * start() may be called again (each test): it re-applies these settings and returns the same port.
 *
 * Every request is kept (requests()) so tests can check what reached a stand-in.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServers {

    /** Every https host the app's code names (the certificate's SAN). */
    public static final List<String> HTTPS_HOSTS = List.of("passport.example", "passport.service.example",
            "passport.app.example", "passport.parenting.example", "passport.portal.example", "account.example",
            "ads-server.example", "ad-server.example", "u.mapi.portal.example", "bifang.portal.example",
            "m.portal.example", "static.geetest.com", "api.weixin.qq.com", "api.weibo.com", "uc.qbox.me",
            "ios.forum.example");
    /** Hosts of the app's own API (ApiStub). */
    public static final List<String> API_HOSTS = List.of(ApiStub.HOST, "u.mapi.portal.example",
            "hd.mapi.portal.example", "api.example");
    static final String PASS = "stubpass";

    private static StubServers instance;

    public final Store store = new Store();
    public final ApiStub api = new ApiStub(store);
    public final PassportStub passport = new PassportStub(store);
    public final UploadStub uploads = new UploadStub(store);
    public final StaticStub files = new StaticStub(uploads);
    public final AdStub ads = new AdStub(store, files);
    public final ThreadRoutes threads = new ThreadRoutes(store, uploads, api);
    public final SaleRoutes sales = new SaleRoutes(store, api, threads);
    public final YeahRoutes yeahs = new YeahRoutes(store, uploads, api);
    public final VisitorRoutes visitor = new VisitorRoutes(store, api.routes);
    public final OldForumRoutes oldForum = new OldForumRoutes(store, uploads, threads);

    private final Map<String, Routes> hosts = new HashMap<>();
    private final List<Req> requests = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket front;
    private HttpServer http;
    private HttpsServer https;
    private Path certDir;

    private StubServers() {
        store.seed();
        for (String h : API_HOSTS) route(h, api.routes);
        for (String h : PassportStub.HOSTS) route(h, passport.routes);
        for (String h : AdStub.HOSTS) route(h, ads.routes);
        for (String h : UploadStub.HOSTS) route(h, uploads.routes);
        for (String h : StaticStub.HOSTS) route(h, files.routes);
        for (String h : ThreadRoutes.HOSTS) route(h, threads.routes);
        route(VisitorRoutes.FEEDBACK_HOST, visitor.feedback);
        for (String h : OldForumRoutes.HOSTS) route(h, oldForum.routes);
        route(OldForumRoutes.WEIBO_HOST, oldForum.weibo);
    }

    /** Starts the stand-ins once per JVM (later calls return the same port) and points the JVM at them. */
    public static synchronized int start() {
        StubServers s = instance != null ? instance : new StubServers();
        try {
            if (instance == null) {
                s.listen();
                s.warmUp();
                instance = s;
            } else {
                // Again on every call: another copy of this class (a second Robolectric sandbox has
                // its own) may have pointed the JVM at its servers meanwhile.
                s.point();
            }
        } catch (Exception e) {
            if (instance == null) s.close();
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        return s.port();
    }

    /** The running stand-ins (start() first). */
    public static synchronized StubServers get() {
        if (instance == null) throw new IllegalStateException("StubServers.start() first");
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Back to the start state: storage re-seeded, request log emptied. */
    public void reset() {
        synchronized (store) {
            store.clear();
            store.seed();
            passport.pictureCaptcha = false;
        }
        synchronized (requests) {
            requests.clear();
        }
    }

    /** The certificate the HTTPS stand-ins present, PEM (for curl --cacert). */
    public Path certificate() {
        return certDir.resolve("stub.pem");
    }

    /** Serves a host with a route table (also how later work adds a host). */
    public void route(String host, Routes routes) {
        synchronized (hosts) {
            hosts.put(host.toLowerCase(), routes);
        }
    }

    /** The requests received so far, oldest first. */
    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** How many requests had a path ending with pathEnd. */
    public int count(String pathEnd) {
        int n = 0;
        for (Req r : requests()) if (r.path.endsWith(pathEnd)) n++;
        return n;
    }

    public static void main(String[] args) throws Exception {
        int port = start();
        System.out.println("stand-in servers: proxy 127.0.0.1:" + port);
        System.out.println("certificate: " + get().certificate());
        System.out.println("e.g. curl -x http://127.0.0.1:" + port + " http://" + ApiStub.HOST + "/forum/v200/forums/hotForum");
        System.out.println("     curl -x http://127.0.0.1:" + port + " --cacert " + get().certificate()
                + " -d x https://passport.example/appindex/register");
        Thread.currentThread().join();
    }

    // ---- servers ----

    private void listen() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        certDir = certificates();
        KeyStore ks = load(certDir.resolve("stub.p12"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        http.createContext("/", ex -> serve(ex, false));
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        https.createContext("/", ex -> serve(ex, true));
        https.setExecutor(pool);
        // HttpServer's dispatcher thread takes the starting thread's daemon flag: started from the
        // daemon pool, the stand-ins never keep the JVM alive.
        pool.submit(() -> {
            http.start();
            https.start();
        }).get();
        front = new ServerSocket(0, 50, lo);
        pool.execute(this::acceptLoop);
        point();
    }

    /** The JVM-wide settings: proxy properties, trust store properties, default TLS context. */
    private void point() throws Exception {
        Path trust = certDir.resolve("trust.p12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(trust));
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
        String port = String.valueOf(front.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", trust.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(clientTls);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
    }

    /**
     * One https request to ourselves, so the TLS classes finish their static set-up now, with the
     * security providers of this moment: Robolectric puts Conscrypt first when a test starts, and the
     * JDK's TLS can no longer set itself up after that.
     */
    private void warmUp() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + PassportStub.HOSTS.get(0) + "/").openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) in.readAllBytes();
        }
        synchronized (requests) {
            requests.clear();
        }
    }

    private void close() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex, boolean secure) {
        Req.Reply reply;
        try {
            Req r = new Req(ex, secure);
            synchronized (requests) {
                requests.add(r);
            }
            Routes routes;
            synchronized (hosts) {
                routes = hosts.get(r.host);
            }
            Routes.Handler h = routes == null ? null : routes.find(r.method, r.path);
            if (h == null) {
                reply = Req.Reply.json(404, ApiStub.fail(404, "no stand-in for " + r.host + r.path));
            } else {
                Object o;
                synchronized (store) {
                    o = h.handle(r);
                }
                reply = o instanceof Req.Reply ? (Req.Reply) o : Req.Reply.json(o);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            reply = Req.Reply.text(500, "stand-in error: " + t);
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    // ---- the proxy front: plain requests and CONNECT tunnels go to the two servers ----

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String first = readLine(in);
            if (first == null || first.isEmpty()) return;
            boolean connect = first.regionMatches(true, 0, "CONNECT ", 0, 8);
            int to = connect ? https.getAddress().getPort() : http.getAddress().getPort();
            try (Socket back = new Socket(InetAddress.getLoopbackAddress(), to)) {
                OutputStream toBack = back.getOutputStream();
                if (connect) {
                    String line;
                    do {
                        line = readLine(in);
                    } while (line != null && !line.isEmpty());
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    c.getOutputStream().flush();
                } else {
                    // an absolute URI without a path ("POST http://up.qiniu.com HTTP/1.1") asks for "/"
                    toBack.write((first.replaceFirst("^(\\S+ https?://[^/\\s]+) ", "$1/ ") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                pool.execute(() -> pipe(in, toBack, back));
                pipe(back.getInputStream(), c.getOutputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream in, OutputStream out, Socket outSocket) {
        try {
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            outSocket.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        return b < 0 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    // ---- certificate ----

    private static KeyStore load(Path p) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p)) {
            ks.load(in, PASS.toCharArray());
        }
        return ks;
    }

    /** stub.p12 (key + certificate), stub.pem and trust.p12 (the certificate), made once by keytool. */
    private static Path certificates() throws Exception {
        StringBuilder san = new StringBuilder("ip:127.0.0.1,dns:localhost");
        for (String h : HTTPS_HOSTS) san.append(",dns:").append(h);
        Path dir = Paths.get(System.getProperty("java.io.tmpdir"),
                "cityquan-stubs-tls-" + Integer.toHexString(san.toString().hashCode()));
        if (Files.exists(dir.resolve("trust.p12"))) return dir;
        Path tmp = Files.createTempDirectory("cityquan-stubs-tls");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        String ks = tmp.resolve("stub.p12").toString(), pem = tmp.resolve("stub.pem").toString();
        keytool(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1",
                "-validity", "3650", "-dname", "CN=cityquan stand-in servers", "-ext", "SAN=" + san,
                "-keystore", ks, "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "stub", "-keystore", ks, "-storetype", "PKCS12",
                "-storepass", PASS, "-file", pem);
        keytool(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", pem,
                "-keystore", tmp.resolve("trust.p12").toString(), "-storetype", "PKCS12", "-storepass", PASS);
        try {
            Files.move(tmp, dir, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException raced) {
            if (!Files.exists(dir.resolve("trust.p12"))) throw raced;
        }
        return dir;
    }

    private static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd) + " failed: " + out);
    }
}
