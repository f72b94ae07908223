package security.scan.antivirus.protection.io;

import java.io.InputStream;

public final class IoStreams {
    private IoStreams() {
    }

    public static InputStream source(InputStream in) {
        if (in == null) throw new IllegalArgumentException("in == null");
        return in;
    }

    public static BufferedInput buffer(InputStream source) {
        return new BufferedInput(source);
    }
}
