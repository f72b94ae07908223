// Stand-in for the app's cloud scan server (the look-up behind RequestBuilder.postForm in
// PackageResultBuilder.scanOnline). Listens on 127.0.0.1 only and answers from what it is sent.
package security.scan.antivirus.protection.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.util2.AesCipher;

/**
 * The request's form field AdConstants.dataKey holds the encrypted payload; its
 * AdConstants.payloadKey entry lists "nameHash:apkMd5" pairs. Each MD5 is looked up in a
 * signature table (one entry: the EICAR anti-virus test file) and answered with a rank (7 = known
 * virus, 0 = not in the table) and the signature name, in the encrypted reply the app parses.
 */
public class CloudServer {

    /** MD5 of the 68-byte EICAR anti-virus test file, upper case as PackageScanner writes it. */
    public static final String EICAR_MD5 = "44D88612FEA8A8F36DE82E1278ABB02F";

    private static final Map<String, String> SIGNATURES = new HashMap<>();

    static {
        SIGNATURES.put(EICAR_MD5, "EICAR-Test-File");
    }

    private HttpServer server;

    /**
     * Starts on the given port (0 picks a free one) and points the app's client at it through the
     * system property RequestBuilder reads. Returns the URL.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = answer(readAll(exchange.getRequestBody())).getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("cloud.server.url", url);
        return url;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("cloud.server.url");
    }

    static String answer(String form) {
        try {
            String data = formField(form, AdConstants.dataKey);
            JSONObject payload = new JSONObject(AesCipher.decrypt(data));
            JSONArray responses = new JSONArray();
            for (String pair : payload.optString(AdConstants.payloadKey, "").split(",")) {
                int colon = pair.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String md5 = pair.substring(colon + 1);
                String name = SIGNATURES.get(md5.toUpperCase());
                JSONObject entry = new JSONObject();
                entry.put(StringConstants.stringConstant69, md5);
                entry.put(StringConstants.stringConstant46, name != null ? 7 : 0);
                entry.put(StringConstants.stringConstant3, name != null ? name : "");
                responses.put(entry);
            }
            JSONObject inner = new JSONObject();
            inner.put(StringConstants.stringConstant50, responses);
            JSONObject root = new JSONObject();
            root.put(StringConstants.stringConstant57, AesCipher.encrypt(inner.toString()));
            return root.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static String formField(String form, String key) throws IOException {
        for (String part : form.split("&")) {
            int eq = part.indexOf('=');
            if (eq >= 0 && URLDecoder.decode(part.substring(0, eq), "UTF-8").equals(key)) {
                return URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toString("UTF-8");
    }
}
