/*
 * Logs at warning level under the tag Cleaner, keeping the full stack trace.
 */
package security.scan.antivirus.protection.engine;

import android.util.Log;

/** Writes exceptions caught by the cleaner to the log. */
public class ExceptionLogger {
    public static void log(Throwable e) {
        Log.w("Cleaner", "exception", e);
    }
}
