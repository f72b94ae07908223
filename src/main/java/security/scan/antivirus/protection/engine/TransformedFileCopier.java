/*
 * Copies a file into a new temp file created with newName as its prefix. Each 1024-byte chunk
 * passes through ByteTransform.transform, and the temp file is marked for deletion when the JVM
 * exits.
 */
package security.scan.antivirus.protection.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TransformedFileCopier {

    public static File copyTransformed(File source, String newName) throws IOException {
        File temp = File.createTempFile(newName, null);

        byte[] buffer = new byte[1024];
        FileOutputStream fos = new FileOutputStream(temp);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(source);
            int read;
            while ((read = fis.read(buffer)) > 0) {
                byte[] transformed = ByteTransform.transform(buffer);
                // The whole buffer is transformed, but only the first read bytes are written, so
                // the stale tail of a short final chunk is dropped.
                fos.write(transformed, 0, read);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
            fos.close();
        }
        temp.deleteOnExit();

        return temp;
    }
}
