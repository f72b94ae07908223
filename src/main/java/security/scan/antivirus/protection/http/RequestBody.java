/*
 * Subclasses supply the Content-Type header value and write their bytes to the open connection
 * stream; Call asks for each once per request.
 */
package security.scan.antivirus.protection.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Body of a POST request: its content type and the bytes written after the headers.
 */
public abstract class RequestBody {

    public abstract String contentType();

    public abstract void writeTo(OutputStream out) throws IOException;
}
