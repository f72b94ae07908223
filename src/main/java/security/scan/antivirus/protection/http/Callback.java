/*
 * onResponse may throw IOException while handling the reply; Call then passes that exception to
 * onFailure for the same call.
 */
package security.scan.antivirus.protection.http;

import java.io.IOException;

/**
 * Outcome of Call.enqueue, on the call's background thread: onResponse for any HTTP reply,
 * onFailure when no reply could be read.
 */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, ApiResponse response) throws IOException;
}
