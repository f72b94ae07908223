package security.scan.antivirus.protection.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Stream that inflates gzip data read from its source.
 */
public final class GzipInput extends GZIPInputStream {
    public GzipInput(InputStream source) throws IOException {
        super(source);
    }
}
