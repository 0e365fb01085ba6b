// Stand-in for the card terminals' pay-at-table ("tables") service: a WSS server on this machine that the app
// connects to as the responder. It lets in the account's Basic credentials only, sends the app JSON-RPC 2.0
// requests as the card terminals would, and keeps the app's answers by request id.
package standins;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class TablesService extends WebSocketServer {
    private static TablesService running;
    private final CountDownLatch started = new CountDownLatch(1);
    private Exception startError;
    private String authorization;
    private WebSocket app;
    private int lastId;
    /** The app's answers ({"id","jsonrpc","result"}) by request id. */
    private final Map<String, JSONObject> answers = new HashMap<>();

    /** The one service of this machine, started on first use on port 443 of the address its host name has here. */
    public static synchronized TablesService get() throws Exception {
        if (running == null) {
            TablesService s = new TablesService();
            s.start();
            if (!s.started.await(10, TimeUnit.SECONDS) || s.startError != null)
                throw new IllegalStateException("tables service did not start", s.startError);
            running = s;
        }
        return running;
    }

    private TablesService() throws Exception {
        super(new InetSocketAddress("api.dojo.tech", 443));
        SSLContext ssl = CloudServer.tls();
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** The account (the terminal config PSUsername and PSApiKey) whose connection is let in. */
    public synchronized void account(String username, String apiKey) {
        authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + apiKey).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        synchronized (this) {
            if (authorization == null || !authorization.equals(request.getFieldValue("Authorization")))
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unauthorized");
        }
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    public synchronized boolean connected() {
        return app != null && app.isOpen();
    }

    /** Sends the app a request; returns its id. */
    public synchronized String send(String method, JSONObject params) throws JSONException {
        String id = "req-" + ++lastId;
        app.send(new JSONObject().put("jsonrpc", "2.0").put("id", id).put("method", method).put("params", params).toString());
        return id;
    }

    /** The app's answer to that request, null while none came. */
    public synchronized JSONObject answer(String id) {
        return answers.get(id);
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        app = conn;
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (app == conn)
            app = null;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject o = new JSONObject(message);
            synchronized (this) {
                answers.put(o.optString("id"), o);
            }
        } catch (JSONException e) {
            conn.close(CloseFrame.UNEXPECTED_CONDITION, "not JSON");
        }
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) {
            startError = e;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
