package security.scan.antivirus.protection.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class XorFileCopier {

    public static File copyXored(File file, String prefix) throws IOException {
        System.currentTimeMillis();
        File temp = File.createTempFile(prefix, null);

        try {
            FileOutputStream out = new FileOutputStream(temp, true);
            FileInputStream fis = new FileInputStream(file);
            FileChannel src = fis.getChannel();
            ByteBuffer buf = ByteBuffer.allocate(1024 * 1024);
            int read;
            while ((read = src.read(buf)) != -1) {
                byte[] array = buf.array();
                xorBytes(array);
                out.write(buf.array(), 0, read);
                buf.clear();
            }
            out.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return temp;
    }

    private static void xorBytes(byte[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = (byte) (array[i] ^ 0x2A);
        }
    }
}
