package security.scan.antivirus.protection.cache;

public class CachedRecord {
    public String name;
    public String packageName;
    public String path;
    public String hash;
    public String version;
    public String label;
    public String iconUrl;
    public long lastModified;
    public int size;

    public CachedRecord(String name, String packageName, String path, String hash, String version, String label, String iconUrl, long lastModified, int size) {
        this.name = name;
        this.packageName = packageName;
        this.path = path;
        this.hash = hash;
        this.version = version;
        this.label = label;
        this.iconUrl = iconUrl;
        this.lastModified = lastModified;
        this.size = size;
    }

    public CachedRecord() {}

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public String getHash() {
        return hash;
    }

    public String getVersion() {
        return version;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getSize() {
        return size;
    }
}
