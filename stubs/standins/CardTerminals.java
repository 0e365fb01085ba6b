// Stand-in for the card processors' cloud terminal services: the terminals' "Connect" REST API (host from terminal
// config PSHostname), the payment gateway at payments.example, the EVO command API, the PayPoint Connect platform and the Clover devices' Connect API
// (api.eu.clover.com, on the cloud stand-in's port 443). An HTTPS server on this machine where each sale
// or refund the app starts runs on a terminal that approves it for the amount sent, or declines it when told to; an
// approved one can be voided once.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class CardTerminals {
    private static CardTerminals running;
    /** The transactions the app started, as it sent them, in order. */
    public final List<JSONObject> transactions = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JSONObject> byId = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The orders the app had the Clover device show, as it sent them, in order. */
    public final List<JSONObject> shown = Collections.synchronizedList(new ArrayList<>());
    /** When set, the card holder's bank declines the transactions started from then on. */
    public volatile boolean decline;

    /** The one service of this machine, started on first use on port 443 of the address its host names have here. */
    public static synchronized CardTerminals get() throws Exception {
        if (running == null)
            running = new CardTerminals();
        return running;
    }

    private CardTerminals() throws Exception {
        SSLContext ssl = CloudServer.tls();
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("payments.example"), 443), 10);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/pac/terminals/", this::connect);
        s.createContext("/core/api/tidypay/", this::gateway);
        s.createContext("/tomcat/command/", this::command);
        s.createContext("/ppconnect/api/site/", this::site);
        s.start();
    }

    /** Resets the terminals: no transactions, none declined. */
    public void clear() {
        transactions.clear();
        shown.clear();
        byId.clear();
        decline = false;
    }

    /** Starts a transaction from the app's request; it finishes at once with the outcome the bank gives. */
    private String start(JSONObject request, boolean approved) throws Exception {
        String id = UUID.randomUUID().toString();
        transactions.add(request);
        byId.put(id, new JSONObject(request.toString()).put("approved", approved));
        return id;
    }

    /** Connect API: GET /pac/terminals/<tid>, POST .../transactions, GET .../transactions/<requestId>. */
    private void connect(HttpExchange x) throws IOException {
        try {
            String[] p = x.getRequestURI().getPath().substring(1).split("/");
            if (p.length == 3)
                reply(x, 200, new JSONObject().put("tid", p[2]).put("status", "AVAILABLE"));
            else if (p.length == 4 && x.getRequestMethod().equals("POST")) {
                String id = start(body(x), !decline);
                reply(x, 201, new JSONObject().put("requestId", id).put("location", x.getRequestURI().getPath() + "/" + id));
            } else {
                JSONObject t = p.length == 5 ? byId.get(p[4]) : null;
                if (t == null)
                    reply(x, 404, new JSONObject().put("message", "No such transaction"));
                else
                    reply(x, 200, new JSONObject(t.toString()).put("requestId", p[4]).put("notifications", new JSONArray().put("TRANSACTION_FINISHED"))
                            .put("transactionResult", t.getBoolean("approved") ? "SUCCESSFUL" : "DECLINED").put("amountCashback", t.optInt("amountCashback")));
            }
        } catch (Exception e) {
            reply(x, 500, null);
        }
    }

    /** Gateway: GET /ped/?mid,tid,key; POST /ped_transaction/ {mid,tid,key,amount}; GET /ped_transaction/?...&transactionid. */
    private void gateway(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), query = x.getRequestURI().getQuery();
            if (path.endsWith("/ped/"))
                reply(x, 200, new JSONObject().put("status", "AVAILABLE"));
            else if (x.getRequestMethod().equals("POST"))
                reply(x, 200, new JSONObject().put("status", "PENDING").put("transactionid", start(body(x), !decline)));
            else {
                JSONObject t = byId.get(query == null ? "" : query.replaceAll(".*transactionid=([^&]*).*", "$1"));
                if (t == null)
                    reply(x, 404, new JSONObject().put("userMessage", "No such transaction"));
                else
                    reply(x, 200, new JSONObject().put("status", "COMPLETED").put("result", t.getBoolean("approved") ? "APPROVED" : "DECLINED")
                            .put("amount", t.opt("amount")).put("message", t.getBoolean("approved") ? "" : "Declined by the card issuer"));
            }
        } catch (Exception e) {
            reply(x, 500, null);
        }
    }

    /**
     * EVO command API: POST <pos>/test|sale|return {amount} or <pos>/void {transaction_id} (an approved sale or return
     * not voided yet) → request id as text; GET <pos>/details/<id> → PaymentResponse.
     */
    private void command(HttpExchange x) throws IOException {
        try {
            String[] p = x.getRequestURI().getPath().split("/");
            String op = p[p.length - 1];
            if (x.getRequestMethod().equals("POST") && op.equals("test")) {
                String id = UUID.randomUUID().toString();
                byId.put(id, new JSONObject().put("test", true));
                text(x, id);
            } else if (x.getRequestMethod().equals("POST") && (op.equals("sale") || op.equals("return")))
                text(x, start(body(x).put("endpoint", op), !decline));
            else if (x.getRequestMethod().equals("POST") && op.equals("void")) {
                JSONObject original = byId.get(body(x).optString("transaction_id"));
                boolean ok = original != null && original.getBoolean("approved") && !original.has("voided") && !decline;
                if (ok)
                    original.put("voided", true);
                text(x, start(new JSONObject().put("endpoint", op).put("amount", ok ? original.get("amount") : 0), ok));
            } else {
                JSONObject t = p[p.length - 2].equals("details") ? byId.get(op) : null;
                if (t == null)
                    reply(x, 404, new JSONObject().put("transactionStatus", "ERROR: no such request"));
                else if (t.has("test"))
                    reply(x, 200, new JSONObject().put("PaymentResponse", new JSONObject().put("resultCode", "0").put("hostMessage", "")));
                else {
                    boolean ok = t.getBoolean("approved");
                    reply(x, 200, new JSONObject().put("PaymentResponse", new JSONObject().put("result", ok ? "0" : "1").put("resultCode", ok ? "0" : "05")
                            .put("type", t.getString("endpoint").equals("sale") ? "1" : t.getString("endpoint").equals("void") ? "10" : "6").put("amount", t.get("amount")).put("transactionAmount", t.get("amount")).put("cashbackAmount", "0")
                            .put("tipAmount", "0").put("hostMessage", ok ? "APPROVED" : "DECLINED").put("terminalId", p[p.length - 3])));
                }
            }
        } catch (Exception e) {
            reply(x, 500, null);
        }
    }

    /** PayPoint Connect: POST <sid>/authorise, /autoAccountCreation, /cardpayment/<tid>[/refund], /cardpayment/retrieve/<ref>, /cardpayment/<tid>/queryTransaction. */
    private void site(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().replaceFirst("/ppconnect/api/site/[^/]+/", "");
            JSONObject req = body(x);
            if (path.equals("authorise")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                reply(x, 200, new JSONObject().put("success", "true").put("accessToken", token).put("resultText", ""));
            } else if (!tokens.contains(String.valueOf(x.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", "")))
                reply(x, 401, new JSONObject().put("success", "false").put("resultText", "Unauthorised"));
            else if (path.equals("autoAccountCreation")) {
                String user = req.getString("tillId") + "-" + accounts.size(), password = UUID.randomUUID().toString();
                accounts.put(user, password);
                reply(x, 200, new JSONObject().put("success", "true").put("username", user).put("password", password).put("resultText", ""));
            } else if (!req.optString("autoAccountPassword").equals(accounts.get(req.optString("autoAccountUsername"))))
                reply(x, 200, new JSONObject().put("success", "false").put("resultText", "INVALID ACCOUNT"));
            else {
                String[] p = path.split("/");
                if (p.length <= 3 && !p[1].equals("retrieve") && (p.length == 2 || p[2].equals("refund"))) {
                    start(req.optString("transactionReference"), req.put("tid", p[1]).put("refund", p.length == 3), !decline);
                }
                JSONObject t = byId.get(p[1].equals("retrieve") ? p[2] : req.optString("transactionReference"));
                if (t == null)
                    reply(x, 200, new JSONObject().put("success", "false").put("resultText", "NO TRANSACTION"));
                else
                    reply(x, 200, new JSONObject().put("success", "true").put("transactionStatus", t.getBoolean("approved") ? "SUCCESSFUL" : "DECLINED")
                            .put("resultText", t.getBoolean("approved") ? "APPROVED" : "DECLINED").put("cashbackAmount", 0));
            }
        } catch (Exception e) {
            reply(x, 500, null);
        }
    }

    /** Clover device: POST /connect/v1/device/display-order shows the order sent; the device's other screens answer alike. */
    static void device(HttpExchange x) throws IOException {
        try {
            JSONObject order = body(x);
            if (x.getRequestURI().getPath().endsWith("/display-order"))
                get().shown.add(order);
            reply(x, 200, new JSONObject());
        } catch (Exception e) {
            reply(x, 500, null);
        }
    }

    private void start(String id, JSONObject request, boolean approved) throws Exception {
        transactions.add(request);
        byId.put(id, new JSONObject(request.toString()).put("approved", approved));
    }

    private static void text(HttpExchange x, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain");
        x.sendResponseHeaders(200, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }

    private static JSONObject body(HttpExchange x) throws Exception {
        return new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange x, int status, JSONObject json) throws IOException {
        byte[] b = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }
}
