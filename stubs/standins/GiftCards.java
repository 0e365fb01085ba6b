// Stand-in for the vendor's gift-card service (https://pos-server.example/core/api/giftcard/?mid=..&sid=..): keeps the
// cards issued to it, per merchant, and answers queries (GET &barcode=), issues (POST) and redemptions (PUT) from them.
// Served on the cloud stand-in's port 443 (its paths do not clash).
package standins;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GiftCards {
    private static GiftCards running;
    /** The cards, by "mid|barcode". */
    public final Map<String, JSONObject> cards = new HashMap<>();

    public static synchronized GiftCards get() {
        if (running == null)
            running = new GiftCards();
        return running;
    }

    synchronized void serve(HttpExchange x) throws IOException {
        try {
            answer(x);
        } catch (org.json.JSONException e) {
            reply(x, 400, e.getMessage());
        }
    }

    private void answer(HttpExchange x) throws IOException, org.json.JSONException {
        Map<String, String> q = new HashMap<>();
        for (String p : x.getRequestURI().getRawQuery().split("&"))
            q.put(p.substring(0, p.indexOf('=')), java.net.URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
        String mid = q.get("mid");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject card;
        if (x.getRequestMethod().equals("GET")) {
            card = cards.get(mid + "|" + q.get("barcode"));
        } else {
            JSONObject body = new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (x.getRequestMethod().equals("POST")) {
                String key = mid + "|" + body.getString("Barcode");
                if (cards.containsKey(key) || body.getInt("Value") <= 0) {
                    reply(x, 409, "card already issued or no value");
                    return;
                }
                card = new JSONObject().put("Id", UUID.randomUUID().toString()).put("Barcode", body.getString("Barcode"))
                        .put("Value", body.getInt("Value")).put("Balance", body.getInt("Value")).put("Issued", now).put("LastUsed", now)
                        .put("SID", Integer.parseInt(q.get("sid"))).put("TID", body.getInt("TID")).put("EmployeeId", body.getString("EmployeeId"));
                cards.put(key, card);
            } else {
                card = null;
                for (Map.Entry<String, JSONObject> e : cards.entrySet())
                    if (e.getKey().startsWith(mid + "|") && e.getValue().getString("Id").equals(body.optString("Id")))
                        card = e.getValue();
                int value = body.getInt("RedemptionValue");
                if (card == null || value <= 0 || value > card.getInt("Balance")) {
                    reply(x, 400, "unknown card or not enough balance");
                    return;
                }
                card.put("Balance", card.getInt("Balance") - value).put("LastUsed", now);
            }
        }
        reply(x, 200, card == null ? "[]" : new JSONArray().put(card).toString());
    }

    private static void reply(HttpExchange x, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(status, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }
}
