// Stands in for the servers the app and its IM SDK talk to (which can't be had): one program on
// 127.0.0.1 serving HTTPS (auth service, lbs, team REST, files, the app's own REST) and the IM link
// (TCP, length-prefixed JSON frames), with in-memory state. Protocol: stubs/server/PROTOCOL.md.
// Usage: ReplacementServer [httpsPort [linkPort]]  (defaults 8092 and httpsPort + 1)
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {
    public static final String HOST = "127.0.0.1";

    public final State state;
    private final Map<String, Http.Route> routes = new LinkedHashMap<>();
    private final Map<String, Http.Route> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, CustomCmd> customCmds = new LinkedHashMap<>();
    FriendHandler friends;
    public DynamicHandler dynamics;
    AllyHandler ally;
    OrgAdminHandler orgAdmin;
    public MeHandler me;
    public WorkHandler work;
    public WorkCircleHandler workCircle;

    /** One action of POST /v1/auth/customcmd {"action","body"}: the caller's account, the body text, the request. */
    public interface CustomCmd {
        Http.Resp handle(String account, String body, Http.Req req) throws Exception;
    }
    private HttpsServer https;
    private LinkServer link;
    private ExecutorService executor;
    /** The one thread of the server's timed work: the schedule reminders and the repeated config push. */
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "localserver-timer");
        t.setDaemon(true);
        return t;
    });

    public ReplacementServer(State state) {
        this.state = state;
    }

    /** Starts a server with the seeded data of stubs/server/accounts.json (relative to the project folder). */
    public static ReplacementServer start(int httpsPort, int linkPort) throws Exception {
        Path data = Paths.get(System.getProperty("localserver.data", "stubs/server/accounts.json"));
        ReplacementServer server = new ReplacementServer(State.load(data));
        server.listen(httpsPort, linkPort);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int httpsPort = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        int linkPort = args.length > 1 ? Integer.parseInt(args[1]) : httpsPort + 1;
        ReplacementServer server = start(httpsPort, linkPort);
        server.workCircle.listen(WorkCircleHandler.PORT);
        System.out.println("replacement server: https://" + HOST + ":" + server.httpsPort()
                + " (serverIpToken " + HOST + ":" + server.httpsPort() + "), IM link " + HOST + ":" + server.linkPort());
    }

    /** Makes this JVM's default TLS trust the server's self-signed certificate (call before the first HTTPS call). */
    public static void trustItsCertificate() {
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("localserver.keystore", "target/server.p12"));
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void route(String path, Http.Route route) {
        routes.put(path, route);
    }

    public void customCmd(String action, CustomCmd cmd) {
        customCmds.put(action, cmd);
    }

    CustomCmd customCmd(String action) {
        return customCmds.get(action);
    }

    public void routePrefix(String prefix, Http.Route route) {
        prefixRoutes.put(prefix, route);
    }

    /** Binds both ports on 127.0.0.1 (0 = any free port). */
    public void listen(int httpsPort, int linkPort) throws Exception {
        link = new LinkServer(this);
        link.listen(linkPort);
        new AuthHandler(this).register();
        new TeamHandler(this).register();
        new MessageHandler(this).register();
        new ChatRoomHandler(this).register();
        new SettingsHandler(this).register();
        new DepartHandler(this).register();
        friends = new FriendHandler(this);
        friends.register();
        new ServiceHandler(this).register();
        new FileHandler(this).register();
        new PreviewHandler(this).register();
        new AppRestHandler(this).register();
        new ContactRestHandler(this).register();
        new ContactInviteHandler(this).register();
        new OrganizationRestHandler(this).register();
        orgAdmin = new OrgAdminHandler(this);
        orgAdmin.register();
        new OrgStyleHandler(this, orgAdmin).register();
        new TeamMarkHandler(this).register();
        new MeetingHandler(this).register();
        ally = new AllyHandler(this);
        ally.register();
        new ScheduleHandler(this).register();
        dynamics = new DynamicHandler(this);
        dynamics.register();
        new WebHandler(this).register();
        (me = new MeHandler(this)).register();
        workCircle = new WorkCircleHandler(state);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver-http");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(executor);
        https.createContext("/", this::handle);
        https.start();
        (work = new WorkHandler(this)).register();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public int linkPort() {
        return link.port();
    }

    /** "127.0.0.1:port", the value for the app's serverIpToken. */
    public String serverIpToken() {
        return HOST + ":" + httpsPort();
    }

    public String baseUrl() {
        return "https://" + serverIpToken();
    }

    public LinkServer link() {
        return link;
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (executor != null) executor.shutdownNow();
        if (link != null) link.close();
        timer.shutdownNow();
        if (workCircle != null) workCircle.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Http.Resp resp;
        try {
            Http.Req req = new Http.Req(exchange, state);
            Http.Route route = routes.get(req.path);
            if (route == null) {
                for (Map.Entry<String, Http.Route> e : prefixRoutes.entrySet()) {
                    if (req.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                JsonObject o = new JsonObject();
                o.addProperty("code", 404);
                o.addProperty("message", "no such path " + req.path);
                resp = Http.json(404, o);
            } else {
                resp = route.handle(req);
            }
        } catch (State.Refused r) {
            JsonObject o = new JsonObject();
            o.addProperty("code", r.code);
            o.addProperty("status", r.code);
            if (r.errorCode != 0) o.addProperty("errorCode", r.errorCode);
            o.addProperty("message", r.getMessage());
            o.addProperty("msg", r.getMessage());
            resp = Http.json(r.code == 401 || r.code == 403 || r.code == 404 ? r.code : 200, o);
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("message", String.valueOf(e));
            resp = Http.json(500, o);
        }
        exchange.getResponseHeaders().set("Content-Type", resp.contentType);
        exchange.sendResponseHeaders(resp.status, resp.bytes.length == 0 ? -1 : resp.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(resp.bytes);
        }
    }

    private static SSLContext sslContext() throws Exception {
        Path keystore = Paths.get(System.getProperty("localserver.keystore", "target/server.p12"));
        if (!Files.exists(keystore)) {
            // keystore.sh makes target/server.p12 once (the build runs it too).
            new ProcessBuilder("bash", "stubs/server/keystore.sh").inheritIO().start().waitFor();
        }
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
