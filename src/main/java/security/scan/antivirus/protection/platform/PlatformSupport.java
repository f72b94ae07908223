/*
 * Writes messages to the Android log under one tag through a single shared instance.
 */
package security.scan.antivirus.protection.platform;

import android.util.Log;

/**
 * Platform hooks; logs go to the Android log.
 */
public class PlatformSupport {
    private static final PlatformSupport PLATFORM = new PlatformSupport();

    public static PlatformSupport get() {
        return PLATFORM;
    }

    public void log(int level, String message, Throwable t) {
        // The stack trace is appended after a newline so one log entry holds both message and
        // trace; level is an android.util.Log priority.
        if (t != null) {
            message = message + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, "Platform", message);
    }
}
