/*
 * Keeps per-install values in MmkvStore: a random UUID token made on first request and a counter
 * of app starts.
 */
package security.scan.antivirus.protection.app2;

import java.util.UUID;

import security.scan.antivirus.protection.manager.MmkvStore;

/**
 * Per-install values sent with server requests: a random device token made on first use, and a
 * count of app starts.
 */
public class ReportManager {

    private static final String KEY_TOKEN = "report_device_token";
    private static final String KEY_USAGE_COUNT = "report_usage_count";

    /**
     * Synchronized so two first calls cannot create and store two different tokens; an empty
     * stored value means there is no token yet.
     */
    public static synchronized String getToken() {
        String token = MmkvStore.getString(KEY_TOKEN, "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            MmkvStore.putString(KEY_TOKEN, token);
        }
        return token;
    }

    public static void recordUsage() {
        MmkvStore.increment(KEY_USAGE_COUNT);
    }
}
