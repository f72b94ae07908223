/*
 * Describes one stored entry tied to a package and a path, with an integer type, a title and a
 * creation time in milliseconds. The create factory fills the content and stamps the current time
 * but leaves id null; the id is supplied later through setId or the full constructor. toString
 * turns an entry into a readable line using the app label and a formatted date.
 */
package security.scan.antivirus.protection.cache;

import security.scan.antivirus.protection.util.DateUtils;
import security.scan.antivirus.protection.util.PackageUtils;

public class LocalCacheEntry {
    public Long id;
    public String packageName;
    public String path;
    public int type;
    public String title;
    public long timestamp;

    /**
     * The returned entry has a null id.
     */
    public static LocalCacheEntry create(String packageName, String path, int type, String title) {
        LocalCacheEntry entry = new LocalCacheEntry();
        entry.packageName = packageName;
        entry.path = path;
        entry.type = type;
        entry.title = title;
        // Wall-clock milliseconds since the epoch, so it can shift if the device clock changes.
        entry.timestamp = System.currentTimeMillis();
        return entry;
    }

    @Override
    public String toString() {
        return "local cache: " + PackageUtils.getAppLabel(path) + " " + type + " " + path + " " + title + " " + DateUtils.formatDate(timestamp);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Unlike create, this keeps the timestamp it is given instead of taking the current time.
     */
    public LocalCacheEntry(Long id, String packageName, String path, int type, String title, long timestamp) {
        this.id = id;
        this.packageName = packageName;
        this.path = path;
        this.type = type;
        this.title = title;
        this.timestamp = timestamp;
    }

    public LocalCacheEntry() {}
}
