/*
 * Provides a shared UTF-8 charset and a close helper that ignores checked failures on close.
 */
package security.scan.antivirus.protection.util;

import java.io.Closeable;
import java.nio.charset.Charset;

public final class IoUtil {
    public static final Charset CHARSET = Charset.forName("UTF-8");

    private IoUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                // Runtime exceptions are rethrown, so only checked exceptions such as IOException
                // from close are ignored; a null argument does nothing.
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
