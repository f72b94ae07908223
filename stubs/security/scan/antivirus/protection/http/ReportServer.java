// Stand-in for the app's cloud server as the app lock's ReportSender talks to it (the real server is
// not reachable here). Listens on 127.0.0.1; KeyConstants.API_URL must name the same port.
package security.scan.antivirus.protection.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.util2.AesCipher;

/**
 * Takes report posts, as a form (the encrypted payload under AdConstants.FORM_DATA_KEY) or as
 * multipart (payload under StringConstants.PAYLOAD_KEY plus a file part). A payload that decrypts
 * to JSON is kept in reports and answered with head code 0; anything else gets code 1.
 */
public class ReportServer implements HttpHandler {
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = read(exchange.getRequestBody());
        String payload = type != null && type.startsWith(MultipartBody.FORM)
                ? multipartField(body, type.substring(type.indexOf("boundary=") + 9), StringConstants.PAYLOAD_KEY)
                : formField(body, AdConstants.FORM_DATA_KEY);
        int code = 1;
        try {
            reports.add(new JSONObject(AesCipher.decrypt(payload)));
            code = 0;
        } catch (Exception ignored) {
        }
        JSONObject head = new JSONObject();
        String reply;
        try {
            head.put(StringConstants.CODE_KEY, code);
            reply = new JSONObject().put(StringConstants.HEAD_KEY, head).toString();
        } catch (Exception e) {
            reply = "";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("ISO-8859-1");
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String multipartField(String body, String boundary, String name) {
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"" + name + "\"")) {
                return part.substring(split + 4, part.lastIndexOf("\r\n"));
            }
        }
        return null;
    }
}
