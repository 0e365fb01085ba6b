// Stand-in for the vendor's cloud back end (data sync of the key-value store, crash reports), its
// provisioning service and its smart-terminal licensing service: an HTTPS server on this machine. The app
// reaches it by its fixed host names through the JVM's hosts file. Both are licence checks: they always refuse.
package standins;

import anywheresoftware.b4a.randomaccessfile.B4XSerializator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServer {
    /** The items stored, by "user|type|key", in the order of their ids. */
    public final Map<String, Object> items = new LinkedHashMap<>();
    public final List<String> reports = new ArrayList<>();
    private long lastId;
    private static CloudServer running;

    /** The one server of this machine, started on first use. */
    public static synchronized CloudServer get() throws Exception {
        if (running == null)
            running = new CloudServer();
        return running;
    }

    /** TLS with the stand-ins' certificate (made by the build for the host names the code uses). */
    static SSLContext tls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("standins.keystore", "target/hosts/stand-ins.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** Serves the sync on the live and test ports, and provisioning, licensing and reports on 443. */
    private CloudServer() throws Exception {
        SSLContext ssl = tls();
        for (int port : new int[] {51842, 51844, 443}) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/action", this::action);
            s.createContext("/core/api/deploy.php", x -> reply(x, "NOT_PROVISIONED".getBytes(StandardCharsets.UTF_8)));
            s.createContext("/cloverV2.php", x -> reply(x, "AUTH_REQUIRED".getBytes(StandardCharsets.UTF_8)));
            s.createContext("/core/api/bug_report.php", x -> {
                synchronized (this) {
                    reports.add(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                reply(x, new byte[0]);
            });
            if (port == 443) {
                s.createContext("/deliverappy/", OnlineOrdering.get()::serve);
                s.createContext("/core/api/giftcard/", GiftCards.get()::serve);
                s.createContext("/connect/v1/device/", CardTerminals::device);
            }
            s.start();
        }
    }

    /** Takes a list of tasks: "additem" stores an item under a new id, "getuser_U" returns U's items after the given id. */
    private void action(HttpExchange x) throws IOException {
        try {
            B4XSerializator ser = new B4XSerializator();
            List<?> tasks = (List<?>) ser.ConvertBytesToObject(x.getRequestBody().readAllBytes());
            Object answer = null;
            synchronized (this) {
                for (Object task : tasks) {
                    String name = (String) get(task, "TaskName");
                    Object item = get(task, "TaskItem");
                    if (name.equals("additem"))
                        add(item);
                    else if (name.startsWith("getuser_"))
                        answer = itemsOf(name.substring(8), Long.parseLong(String.valueOf(get(item, "KeyField"))));
                }
            }
            reply(x, answer == null ? new byte[0] : ser.ConvertObjectToBytes(answer));
        } catch (Exception e) {
            x.sendResponseHeaders(500, -1);
            x.close();
        }
    }

    /** Stores an item as the cloud would, with the next id and the server's time. */
    public synchronized void add(Object item) throws Exception {
        set(item, "IdField", ++lastId);
        set(item, "TimeField", System.currentTimeMillis());
        String k = get(item, "UserField") + "|" + get(item, "RecordType") + "|" + get(item, "KeyField");
        items.remove(k);
        items.put(k, item);
    }

    private List<Object> itemsOf(String user, long afterId) throws Exception {
        List<Object> l = new ArrayList<>();
        for (Object item : items.values())
            if (user.equals(get(item, "UserField")) && (Long) get(item, "IdField") > afterId)
                l.add(item);
        return l;
    }

    private static Object get(Object o, String field) throws Exception {
        return o.getClass().getField(field).get(o);
    }

    private static void set(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getField(field);
        f.set(o, value);
    }

    private static void reply(HttpExchange x, byte[] body) throws IOException {
        x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** Forgets all data, as a new account would have none. */
    public synchronized void clear() {
        items.clear();
        reports.clear();
        GiftCards.get().cards.clear();
    }
}
