/*
 * Mutable bundle of scan settings, per-category byte totals, counters and run status. copy and
 * clone make a shallow copy with Object.clone, so primitive fields are duplicated, including the
 * package-private ones. The groups map and its lists are shared with the original.
 */
package security.scan.antivirus.protection.model3;

import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.engine.ExceptionLogger;

public class ScanOptions implements Cloneable {

    public String name;
    public String note = "";
    public boolean recursive = false;
    public boolean scanAll = false;
    public boolean deep = false;
    public String filter = null;
    public int depth = 0;
    /**
     * Shared with the original, not duplicated, by copy.
     */
    public Map<String, List<String>> groups = null;

    public int mode = 0;
    public String rootPath = "";

    public long totalBytes = 0L;
    public long junkBytes = 0L;
    public long cacheBytes = 0L;
    public long apkBytes = 0L;
    public long residualBytes = 0L;
    public long logBytes = 0L;
    public long tempBytes = 0L;
    public long thumbBytes = 0L;
    public long obbBytes = 0L;

    public int fileCount = 0;

    public boolean paused = false;
    public String statusText = "";
    public int statusCode = 0;

    boolean ready = false;
    boolean running = false;
    String countText = "0";
    String sizeText = "0";
    String rateText = "0";
    long startedAt = 0L;
    long endedAt = 0L;
    boolean cancelled = false;
    int retries = 0;
    long lastUpdate = 0L;
    long waitMillis = 0L;
    long delayMillis = 0L;
    boolean verified = false;
    boolean quick = false;
    boolean silent = false;
    boolean logging = false;
    boolean notify = false;

    public ScanOptions() {
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Returns null only if cloning throws, which Object.clone does only for classes that do not
     * implement Cloneable.
     */
    public ScanOptions copy() {
        ScanOptions options = null;

        try {
            options = (ScanOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionLogger.log(e);
        }
        return options;
    }
}
