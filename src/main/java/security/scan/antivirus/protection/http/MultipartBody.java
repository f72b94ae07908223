/*
 * Builds a multipart/form-data body from text fields and nested RequestBody file parts. The
 * Builder creates one random boundary and copies its part list in build, so later Builder calls do
 * not change a built body. writeTo emits each part as a boundary line, headers, a blank line, the
 * content and CRLF, then a closing boundary; contentType advertises the same boundary so the
 * receiver can split the parts.
 */
package security.scan.antivirus.protection.http;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data body: text fields and file parts, each after its own boundary line.
 */
public class MultipartBody extends RequestBody {
    public static final String FORM = "multipart/form-data";

    private final String type;
    private final String boundary;
    private final List<Part> parts;

    private MultipartBody(String type, String boundary, List<Part> parts) {
        this.type = type;
        this.boundary = boundary;
        this.parts = parts;
    }

    @Override
    public String contentType() {
        // Gives e.g. "multipart/form-data; boundary=" followed by the UUID; it must match the
        // boundary that writeTo writes.
        return type + "; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            // Only file parts carry a filename; text fields get just their name.
            if (part.fileName != null) {
                head.append("; filename=\"").append(part.fileName).append('"');
            }
            head.append("\r\n");
            // Text parts get no Content-Type line at all.
            if (part.body != null) {
                head.append("Content-Type: ").append(part.body.contentType()).append("\r\n");
            }
            // The empty line ends the part headers; without it the content would be read as more
            // headers.
            head.append("\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            if (part.body != null) {
                part.body.writeTo(out);
            } else {
                out.write(part.value.getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The trailing "--" after the last boundary tells the receiver that no more parts follow.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static class Part {
        String name;
        String fileName;
        String value;
        RequestBody body;
    }

    public static class Builder {
        private String type = FORM;
        /**
         * Fixed once per Builder; a random UUID makes a clash with bytes inside the content
         * unlikely.
         */
        private final String boundary = UUID.randomUUID().toString();
        private final List<Part> parts = new ArrayList<>();

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            Part part = new Part();
            part.name = name;
            part.value = value;
            parts.add(part);
            return this;
        }

        public Builder addFormDataPart(String name, String fileName, RequestBody body) {
            Part part = new Part();
            part.name = name;
            part.fileName = fileName;
            part.body = body;
            parts.add(part);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(type, boundary, new ArrayList<>(parts));
        }
    }
}
