/*
 * Plain record holding an id, a package name, a string value and a timestamp, with getters and an
 * id setter; the no-argument constructor leaves id, packageName and value null and timestamp 0.
 */
package security.scan.antivirus.protection.cache;

public class UnknownSecurityData {
    public Long id;
    public String packageName;
    public String value;
    public long timestamp;

    public UnknownSecurityData(Long id, String packageName, String value, long timestamp) {
        this.id = id;
        this.packageName = packageName;
        this.value = value;
        this.timestamp = timestamp;
    }

    public UnknownSecurityData() {}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
