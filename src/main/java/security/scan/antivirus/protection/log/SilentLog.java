/*
 * Callers still evaluate their arguments, such as string concatenation, before each empty method
 * returns.
 */
package security.scan.antivirus.protection.log;

/**
 * Every method is empty, so these log calls have no effect.
 */
public class SilentLog {

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logException(Exception e) {
    }
}
