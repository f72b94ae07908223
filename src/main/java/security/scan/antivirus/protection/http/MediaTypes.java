/*
 * Maps a file name to a MIME type through the JDK's built-in table and never returns null.
 */
package security.scan.antivirus.protection.http;

import java.net.URLConnection;

/**
 * Content types for uploaded files, guessed from the file name's extension.
 */
public class MediaTypes {
    public static final String OCTET_STREAM = "application/octet-stream";

    /**
     * Returns the type the extension of path stands for, e.g. "image/png" for "a/b.png", or
     * application/octet-stream when the extension is unknown.
     */
    public static String parse(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        // guessContentTypeFromName returns null for an unknown or missing extension, e.g. "a/b"
        // with no dot.
        return type == null ? OCTET_STREAM : type;
    }
}
