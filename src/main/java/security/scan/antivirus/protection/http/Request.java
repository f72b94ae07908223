/*
 * Immutable pair of URL and optional body made by the Builder. Call sends it as a POST when a body
 * is set, and with the connection's default method when the body is null.
 */
package security.scan.antivirus.protection.http;

/**
 * A POST request: target URL and body.
 */
public class Request {
    private final String url;
    private final RequestBody body;

    private Request(String url, RequestBody body) {
        this.url = url;
        this.body = body;
    }

    public String url() {
        return url;
    }

    public RequestBody body() {
        return body;
    }

    public static class Builder {
        private String url;
        private RequestBody body;

        /**
         * The URL is not checked here; a malformed one only fails when Call opens it.
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder post(RequestBody body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(url, body);
        }
    }
}
