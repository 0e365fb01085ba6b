// Stand-in for the vendor's promotions feed (https://promos.example:49256/pos/getPromosV6.php): answers
// each GET with the CSV put in for its wholesaler, date and symbol, and 404 when there is none.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromosFeed implements AutoCloseable {
    /** The CSV files by "wholesaler|date|symbol". */
    private final Map<String, String> files = new HashMap<>();
    /** The queries asked, in order. */
    public final List<String> asked = new ArrayList<>();
    private final HttpsServer server;

    public PromosFeed() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 49256), 10);
        server.setHttpsConfigurator(new HttpsConfigurator(CloudServer.tls()));
        server.createContext("/pos/getPromosV6.php", this::serve);
        server.start();
    }

    /** Puts in the file of this wholesaler's offers for the date (yyyy-MM-dd) and symbol. */
    public synchronized void put(String wholesaler, String date, String symbol, String csv) {
        files.put(wholesaler + "|" + date + "|" + symbol, csv);
    }

    private void serve(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String key = q.get("wholesaler") + "|" + q.get("date") + "|" + q.get("symbol"), csv;
        synchronized (this) {
            asked.add(key);
            csv = files.get(key);
        }
        byte[] body = csv == null ? new byte[0] : csv.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(csv == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
