package security.scan.antivirus.protection.io;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered big-endian reader over a stream.
 */
public final class BufferedInput implements Closeable {
    private final DataInputStream in;

    public BufferedInput(InputStream source) {
        this.in = new DataInputStream(new BufferedInputStream(source));
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public void readFully(byte[] sink) throws IOException {
        in.readFully(sink);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
