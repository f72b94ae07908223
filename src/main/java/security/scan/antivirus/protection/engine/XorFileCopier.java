/*
 * Writes a copy of a file into a new temp file with each byte XORed by 0x2A, reading through a
 * channel in 1 MB chunks. Because XOR with the same constant undoes itself, copying twice restores
 * the original bytes. On an IOException the temp file is deleted and the exception is rethrown,
 * and both streams are closed either way.
 */
package security.scan.antivirus.protection.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class XorFileCopier {

    public static File copyXored(File file, String prefix) throws IOException {
        File temp = File.createTempFile(prefix, null);

        FileOutputStream out = null;
        FileInputStream fis = null;
        try {
            // Append mode on a freshly created empty file.
            out = new FileOutputStream(temp, true);
            fis = new FileInputStream(file);
            FileChannel src = fis.getChannel();
            ByteBuffer buf = ByteBuffer.allocate(1024 * 1024);
            int read;
            while ((read = src.read(buf)) != -1) {
                byte[] array = buf.array();
                // The whole buffer is XORed on each pass, but only the first read bytes are
                // written.
                xorBytes(array);
                out.write(buf.array(), 0, read);
                // clear resets the position, so the next read fills from index 0 to match the
                // write offset.
                buf.clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
        return temp;
    }

    private static void xorBytes(byte[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = (byte) (array[i] ^ 0x2A);
        }
    }
}
