// Stand-in for the B4A HttpServer library's Servlet request and response (see HttpServer).
package anywheresoftware.b4a.objects;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class Servlet {
    /** The request: its path, client address and parameters (query string and url-encoded form body). */
    public static class ServletRequestWrapper {
        private final String uri;
        private final String remoteAddress;
        private final HashMap<String, String> parameters = new HashMap<>();

        ServletRequestWrapper(HttpExchange exchange) throws IOException {
            uri = exchange.getRequestURI().getPath();
            remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = exchange.getRequestBody()) {
                byte[] body = in.readAllBytes();
                if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                    parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty())
                return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                parameters.putIfAbsent(name, value);
            }
        }

        public String getRequestURI() {
            return uri;
        }

        public String getRemoteAddress() {
            return remoteAddress;
        }

        /** The parameter's first value, or "" when the request has none (callers test for ""). */
        public String GetParameter(String name) {
            return parameters.getOrDefault(name, "");
        }
    }

    /** The response, sent by HttpServer when the handler sub returns. */
    public static class ServletResponseWrapper {
        int status = 200;
        String contentType;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        public void setStatus(int status) {
            this.status = status;
        }

        public void SetContentType(String contentType) {
            this.contentType = contentType.startsWith("text/") && !contentType.contains("charset")
                    ? contentType + "; charset=UTF-8" : contentType;
        }

        /** Appends the text (UTF-8) to the response body. */
        public void SendString(String text) {
            body.writeBytes(text.getBytes(StandardCharsets.UTF_8));
        }

        byte[] body() {
            return body.toByteArray();
        }
    }
}
