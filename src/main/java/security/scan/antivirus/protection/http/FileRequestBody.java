/*
 * Streams a file to the request in 8 KB chunks instead of loading it into memory. The file is
 * opened anew on each writeTo, so the same body can be written more than once while the file still
 * exists.
 */
package security.scan.antivirus.protection.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A request body that streams a file's bytes.
 */
public class FileRequestBody extends RequestBody {
    private final String contentType;
    private final File file;

    private FileRequestBody(String contentType, File file) {
        this.contentType = contentType;
        this.file = file;
    }

    public static FileRequestBody create(String contentType, File file) {
        return new FileRequestBody(contentType, file);
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A missing file throws FileNotFoundException here, an IOException, before any byte is
        // written.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
