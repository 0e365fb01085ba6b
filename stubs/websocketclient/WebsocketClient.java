// Stand-in for the websocketclient library's WebsocketClient: abstract callbacks over Java-WebSocket's client.
package websocketclient;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Callbacks run on the connection's own thread. A connection that fails or drops (not one that the
 * server closes with a close frame, nor one closed by close()) is reported to onException and, when
 * enableAutomaticReconnection was called, opened again after that delay. This class has no getBA():
 * the app's anonymous subclass calls its outer class's.
 */
public abstract class WebsocketClient {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WebsocketClient timer");
        t.setDaemon(true);
        return t;
    });
    private final URI serverUri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int connectTimeoutMs, readTimeoutMs;
    private long reconnectDelayMs = -1;
    private volatile boolean closedByUser;
    private volatile Connection connection;
    private volatile ScheduledFuture<?> pendingReconnect;

    /** @throws IllegalSchemeException when the URI is not ws:// or wss:// */
    public WebsocketClient(URI uri) {
        String scheme = uri.getScheme();
        if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme))
            throw new IllegalSchemeException("Unsupported scheme: " + scheme);
        this.serverUri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    /** The server closed the connection with a close frame. */
    public abstract void onCloseReceived(int reason, String description);

    public void setConnectTimeout(int ms) {
        connectTimeoutMs = ms;
    }

    /** A connection with no traffic (not even a pong to its pings) for this long is taken as lost. */
    public void setReadTimeout(int ms) {
        readTimeoutMs = ms;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void enableAutomaticReconnection(long delayMs) {
        reconnectDelayMs = delayMs;
    }

    /** Opens the connection in the background; onOpen or onException follows. */
    public synchronized void connect() {
        closedByUser = false;
        open();
    }

    private synchronized void open() {
        if (closedByUser)
            return;
        Connection c = new Connection();
        if (readTimeoutMs > 0)
            c.setConnectionLostTimeout(Math.max(1, readTimeoutMs / 1000));
        connection = c;
        c.connect();
    }

    public void send(String message) {
        try {
            live().send(message);
        } catch (WebsocketNotConnectedException e) {
            onException(e);
        }
    }

    /** Sends a ping with the payload (none when null). */
    public void sendPing(byte[] data) {
        try {
            if (data == null) {
                live().sendPing();
            } else {
                PingFrame ping = new PingFrame();
                ping.setPayload(ByteBuffer.wrap(data));
                live().sendFrame(ping);
            }
        } catch (WebsocketNotConnectedException e) {
            onException(e);
        }
    }

    private Connection live() {
        Connection c = connection;
        if (c == null)
            throw new WebsocketNotConnectedException();
        return c;
    }

    /**
     * Closes the connection (a code outside 1000-4999 is sent as 1000) and stops reconnection. With
     * timeout > 0 (ms) the socket is dropped if the server has not answered the close by then.
     */
    public synchronized void close(int timeout, int code, String reason) {
        closedByUser = true;
        ScheduledFuture<?> r = pendingReconnect;
        if (r != null)
            r.cancel(false);
        final Connection c = connection;
        if (c == null)
            return;
        c.close(code >= 1000 && code <= 4999 ? code : CloseFrame.NORMAL, reason);
        if (timeout > 0)
            timer.schedule(() -> {
                if (!c.isClosed())
                    c.closeConnection(CloseFrame.ABNORMAL_CLOSE, "close timed out");
            }, timeout, TimeUnit.MILLISECONDS);
    }

    /** One connection attempt; its events go to the callbacks of the WebsocketClient. */
    private class Connection extends org.java_websocket.client.WebSocketClient {
        private boolean opened, errorReported;

        Connection() {
            super(serverUri, new Draft_6455(), new LinkedHashMap<>(headers), connectTimeoutMs);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            WebsocketClient.this.onOpen();
        }

        @Override
        public void onMessage(String message) {
            onTextReceived(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            onBinaryReceived(bytes(bytes));
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata f) {
            super.onWebsocketPing(conn, f);
            onPingReceived(bytes(f.getPayloadData()));
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            onPongReceived(bytes(f.getPayloadData()));
        }

        @Override
        public void onError(Exception e) {
            errorReported = true;
            if (!closedByUser)
                onException(e);
        }

        /** Failures (no close frame from the server) are reported and, if enabled, reconnected. */
        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (closedByUser || connection != this)
                return;
            connection = null;
            if (remote && code != CloseFrame.ABNORMAL_CLOSE && code != CloseFrame.NEVER_CONNECTED) {
                onCloseReceived(code, reason);
                return;
            }
            if (!errorReported)
                onException(!opened ? new InvalidServerHandshakeException("Handshake failed: " + reason)
                        : code == CloseFrame.PROTOCOL_ERROR ? new InvalidReceivedFrameException(reason)
                        : new IOException("Connection lost: " + reason));
            if (reconnectDelayMs > 0 && !closedByUser)
                pendingReconnect = timer.schedule(WebsocketClient.this::open, reconnectDelayMs, TimeUnit.MILLISECONDS);
        }
    }

    private static byte[] bytes(ByteBuffer b) {
        byte[] a = new byte[b.remaining()];
        b.duplicate().get(a);
        return a;
    }
}
