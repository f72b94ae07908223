/*
 * Sums file lengths by recursing through listFiles, from a shared singleton. A missing or
 * unreadable path adds 0, because it is not a file and listing it yields null; directories
 * themselves add nothing.
 */
package security.scan.antivirus.protection.engine;

import java.io.File;

/** Total size in bytes of the files under a folder. */
public class DirectorySizer {
    private static final DirectorySizer instance = new DirectorySizer();

    public static DirectorySizer getInstance() {
        return instance;
    }

    public long getSize(String path) {
        return sizeOf(new File(path));
    }

    private long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
