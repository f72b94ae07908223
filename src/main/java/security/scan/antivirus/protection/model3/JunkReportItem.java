/*
 * Immutable holder for one path string, fixed at construction, possibly null.
 */
package security.scan.antivirus.protection.model3;

/** A file found through the media store. */
public class JunkReportItem {
    private final String path;

    public JunkReportItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
