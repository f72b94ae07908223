/*
 * Holds the status code and the whole reply text, read before construction, so body() can be read
 * any number of times without further I/O.
 */
package security.scan.antivirus.protection.http;

/**
 * A reply read in full; error replies carry their error body.
 */
public class ApiResponse {
    private final int code;
    private final Body body;

    ApiResponse(int code, String text) {
        this.code = code;
        this.body = new Body(text);
    }

    /** True for a 2xx reply. */
    public boolean isSuccess() {
        // For example 204 gives true, while 304 and 404 give false.
        return code >= 200 && code < 300;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }
    }
}
