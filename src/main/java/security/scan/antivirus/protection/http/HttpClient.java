/*
 * Immutable once built: the Builder fixes both timeouts in milliseconds, and every Call made by
 * newCall reads them when it opens its connection.
 */
package security.scan.antivirus.protection.http;

import java.util.concurrent.TimeUnit;

/**
 * Holds the connect and read timeouts and makes calls with them.
 */
public class HttpClient {
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;

    private HttpClient(Builder builder) {
        this.connectTimeoutMillis = builder.connectTimeoutMillis;
        this.readTimeoutMillis = builder.readTimeoutMillis;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    int connectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    int readTimeoutMillis() {
        return readTimeoutMillis;
    }

    public static class Builder {
        /**
         * Ten seconds applies to either timeout whenever its Builder setter is not called.
         */
        private int connectTimeoutMillis = 10000;
        private int readTimeoutMillis = 10000;

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // Converted to int milliseconds, e.g. 15 SECONDS gives 15000; for HttpURLConnection a
            // value of 0 means no timeout.
            connectTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
