// Stand-in for the B4A HttpServer library: the JDK's com.sun.net.httpserver, requests handled by a sub on the main looper.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Each request waits on its server thread until the handler sub has run on the main looper, then
 * the response is sent. Under Robolectric the main looper is paused: a test must send its request
 * from another thread and idle the main looper (shadowOf(getMainLooper()).idle()) until the
 * response arrives. A request whose handler has not run within 60 s gets a 503. Requests run on
 * their own worker threads (not the dispatcher), so Stop from the main looper never waits on them.
 */
public class HttpServer {
    private static final long HANDLER_WAIT_SECONDS = 60;
    private BA ba;
    private String event;
    private com.sun.net.httpserver.HttpServer server;
    private ExecutorService workers;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.event = eventName.toLowerCase(BA.cul) + "_handlerequest";
    }

    public void Start(int port) throws IOException {
        Stop();
        server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "HttpServer worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.start();
    }

    public void Stop() {
        if (server != null) {
            server.stop(0);
            workers.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        final Servlet.ServletRequestWrapper request = new Servlet.ServletRequestWrapper(exchange);
        final Servlet.ServletResponseWrapper response = new Servlet.ServletResponseWrapper();
        final CountDownLatch done = new CountDownLatch(1);
        BA.handler.post(() -> {
            try {
                ba.raiseEvent2(this, true, event, false, request, response);
            } catch (RuntimeException e) {
                BA.LogError("HttpServer handler: " + e);
                response.setStatus(500);
            } finally {
                done.countDown();
            }
        });
        byte[] body;
        int status;
        String type;
        try {
            if (done.await(HANDLER_WAIT_SECONDS, TimeUnit.SECONDS)) {
                body = response.body();
                status = response.status;
                type = response.contentType;
            } else {
                body = "Handler did not run".getBytes();
                status = 503;
                type = "text/plain";
            }
        } catch (InterruptedException e) {
            exchange.close();
            return;
        }
        if (type != null)
            exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
