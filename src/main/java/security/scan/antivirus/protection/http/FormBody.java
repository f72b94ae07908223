/*
 * The Builder collects encoded pairs and build freezes them into one string; writeTo only turns
 * that string into UTF-8 bytes, so a built body never changes.
 */
package security.scan.antivirus.protection.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * application/x-www-form-urlencoded body: "key=value" pairs joined by '&', both sides URL-encoded.
 */
public class FormBody extends RequestBody {
    private final String encoded;

    private FormBody(String encoded) {
        this.encoded = encoded;
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(encoded.getBytes("UTF-8"));
    }

    public static class Builder {
        private final StringBuilder encoded = new StringBuilder();

        public Builder add(String name, String value) {
            try {
                // The separator goes before every pair but the first, e.g. add("a", "1") then
                // add("b", "2") gives "a=1&b=2".
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                // URLEncoder turns spaces into '+', so add("q", "a b") appends "q=a+b"; every Java
                // platform supports UTF-8, so the empty catch below is not reached.
                encoded.append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ignored) {
            }
            return this;
        }

        public FormBody build() {
            return new FormBody(encoded.toString());
        }
    }
}
