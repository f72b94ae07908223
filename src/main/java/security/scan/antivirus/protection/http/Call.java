/*
 * Sends a Request over HttpURLConnection and turns the reply into an ApiResponse. execute does the
 * whole exchange on the calling thread: it applies the client's timeouts, writes the body as a
 * POST when there is one, reads the normal or the error stream in full and always disconnects.
 * enqueue wraps execute in a new thread per call and routes the outcome to a Callback.
 */
package security.scan.antivirus.protection.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request on HttpURLConnection, run on the calling thread (execute) or a new thread (enqueue).
 */
public class Call {
    private final HttpClient client;
    private final Request request;

    Call(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Throws IOException for connection, write and read failures; HTTP error codes are not
     * exceptions and come back as an ApiResponse.
     */
    public ApiResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(client.connectTimeoutMillis());
            connection.setReadTimeout(client.readTimeoutMillis());
            RequestBody body = request.body();
            // Without a body no method is set, so HttpURLConnection keeps its default of GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.contentType());
                OutputStream out = connection.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    // Closing the output stream ends the request body before the response code is
                    // asked for.
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, so a 404 reply body is still
            // returned; getInputStream would throw for them.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // Stays empty when no stream is available, e.g. an error reply without a body.
            String text = "";
            if (in != null) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                    }
                    text = bytes.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            return new ApiResponse(code, text);
        } finally {
            // Runs on every path, including exceptions, so the connection is always released.
            connection.disconnect();
        }
    }

    public void enqueue(final Callback callback) {
        // Each call gets its own thread with no pool or limit, and the callback runs on that
        // thread, not the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                // An IOException thrown by onResponse itself is also passed to onFailure, so one
                // call can reach both callbacks.
                try {
                    callback.onResponse(Call.this, response);
                } catch (IOException e) {
                    callback.onFailure(Call.this, e);
                }
            }
        }, "http-call").start();
    }
}
