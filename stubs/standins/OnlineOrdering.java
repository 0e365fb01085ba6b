// Stand-in for the online-ordering vendor's server (https://vendor.example/deliverappy/...): serves, per licence
// number, the orders, table payments and bill requests put in, and keeps what the till posts. Served on the cloud
// stand-in's port 443 (its paths do not clash).
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OnlineOrdering {
    private static OnlineOrdering running;
    private final Map<String, TreeMap<Integer, String>> orders = new HashMap<>(), payments = new HashMap<>();
    private final Map<String, ArrayDeque<String>> bills = new HashMap<>();
    /** What the till sent, in order: the fields of each request, with "script" the file it asked for. */
    public final List<Map<String, String>> received = new ArrayList<>();

    public static synchronized OnlineOrdering get() {
        if (running == null)
            running = new OnlineOrdering();
        return running;
    }

    /**
     * An order a customer placed in the app. Fields by name: firstname, surname, address1..4, postcode, email, phone,
     * notes, status, test, delivery (pounds), collection, table, paid, voided ("1" = yes); items "barcode,qty,price,options,comment".
     */
    public synchronized void order(String licence, int id, Map<String, String> f, String... items) {
        StringBuilder line = new StringBuilder("ORDER:" + id + "," + now(System.currentTimeMillis()) + "," + f.getOrDefault("status", "NEW"));
        for (String k : new String[] {"firstname", "surname", "address1", "address2", "address3", "address4", "postcode", "email", "phone", "notes"})
            line.append(',').append(b64(f.getOrDefault(k, "")));
        StringBuilder basket = new StringBuilder();
        for (String item : items) {
            String[] p = item.split(",", -1);
            basket.append(basket.length() > 0 ? "|" : "").append(p[0]).append(',').append(p[1]).append(',').append(p[2]).append(',').append(b64(p[3])).append(',').append(b64(p[4]));
        }
        line.append(',').append(b64(basket.toString()));
        for (String k : new String[] {"test", "delivery", "collection", "table", "paid", "voided"})
            line.append(',').append(f.getOrDefault(k, k.equals("delivery") ? "0.00" : k.equals("table") ? "" : "0"));
        orders.computeIfAbsent(licence, k -> new TreeMap<>()).put(id, line.toString());
    }

    /** A payment made in the app at that time towards a table's bill. */
    public synchronized void payment(String licence, int id, long when, String table, String pounds) {
        payments.computeIfAbsent(licence, k -> new TreeMap<>()).put(id, "PAYMENT:" + id + "," + now(when) + "," + table + "," + pounds);
    }

    /** A customer asked in the app for the bill of a table. */
    public synchronized void billRequest(String licence, String table) {
        bills.computeIfAbsent(licence, k -> new ArrayDeque<>()).add(table);
    }

    /** The requests the till made to a script. */
    public synchronized List<Map<String, String>> received(String script) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : received)
            if (r.get("script").equals(script))
                l.add(r);
        return l;
    }

    public synchronized void clear() {
        orders.clear();
        payments.clear();
        bills.clear();
        received.clear();
    }

    void serve(HttpExchange x) throws IOException {
        String script = x.getRequestURI().getPath().substring("/deliverappy/".length());
        Map<String, String> f = form(x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data"))
            f.putAll(multipart(new String(body, StandardCharsets.UTF_8), type.substring(type.indexOf("boundary=") + 9)));
        else if (body.length > 0)
            f.putAll(form(new String(body, StandardCharsets.UTF_8)));
        f.put("script", script);
        String licence = f.getOrDefault("licencenumber", "");
        String answer;
        synchronized (this) {
            received.add(f);
            switch (script) {
                case "getOrders7.php" -> answer = after(orders.get(licence), f.get("last_order_id"), "NO ORDERS");
                case "getPayments.php" -> answer = after(payments.get(licence), f.get("last_payment_id"), "NO PAYMENTS");
                case "printBill.php" -> {
                    String table = bills.containsKey(licence) ? bills.get(licence).poll() : null;
                    answer = table == null ? "NO BILLS" : "SUCCESS:" + table;
                }
                case "createOrder10.php", "updateProduct6.php", "postStock2.php" -> answer = "SUCCESS";
                default -> answer = null;
            }
        }
        byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    private static String after(TreeMap<Integer, String> lines, String last, String none) {
        if (lines == null || lines.tailMap(Integer.parseInt(last == null ? "0" : last), false).isEmpty())
            return none;
        return String.join("\n", lines.tailMap(Integer.parseInt(last), false).values());
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    private static Map<String, String> multipart(String body, String boundary) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : body.split("--" + boundary)) {
            int name = part.indexOf("name=\""), start = part.indexOf("\r\n\r\n");
            if (name >= 0 && start >= 0)
                m.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(start + 4, part.length() - 2));
        }
        return m;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String now(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
