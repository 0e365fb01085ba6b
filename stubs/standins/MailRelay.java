// Stand-in for the vendor's mail relay (https://mail.example:49256/simplepos/guardianmail3.php) that e-mails the shop
// guardian alerts: an HTTPS server on the address its host name has here; it keeps each mail it is asked to send.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class MailRelay {
    private static MailRelay running;
    /** The mails sent: to, from, subject, licencenumber and the text (uploadedfile). */
    private final List<Map<String, String>> mails = new ArrayList<>();

    public static synchronized MailRelay get() throws Exception {
        if (running == null)
            running = new MailRelay();
        return running;
    }

    private MailRelay() throws Exception {
        SSLContext ssl = CloudServer.tls();
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("mail.example"), 49256), 10);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/simplepos/guardianmail3.php", this::send);
        s.start();
    }

    /** Sends (keeps) the mail when it has an addressee, a subject and a licence number. */
    private void send(HttpExchange x) throws IOException {
        Map<String, String> mail = OnlineOrdering.form(x.getRequestURI().getRawQuery());
        mail.putAll(OnlineOrdering.form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        boolean ok = x.getRequestMethod().equals("POST") && !mail.getOrDefault("to", "").isEmpty() && mail.containsKey("subject") && !mail.getOrDefault("licencenumber", "").isEmpty();
        if (ok)
            synchronized (this) {
                mails.add(mail);
            }
        byte[] out = (ok ? "Mail sent to " + mail.get("to") : "Bad request").getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(ok ? 200 : 400, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    public synchronized List<Map<String, String>> mails() {
        return new ArrayList<>(mails);
    }

    public synchronized void clear() {
        mails.clear();
    }
}
