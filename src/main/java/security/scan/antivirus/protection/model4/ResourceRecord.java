/*
 * Mutable record of an id, package name, app name and boostTime, each with a getter and a setter;
 * values go in through the four-argument constructor or the setters.
 */
package security.scan.antivirus.protection.model4;

/**
 * Plain record; the no-argument constructor leaves id, packageName and appName null and boostTime zero.
 */
public class ResourceRecord {
    private Long id;
    private String packageName;
    private String appName;
    private long boostTime;

    /**
     * Values are stored as given, with no null or range check.
     */
    public ResourceRecord(Long id, String packageName, String appName, long boostTime) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.boostTime = boostTime;
    }

    public ResourceRecord() {
    }

    /**
     * Boxed Long, so it is null when the record was built without arguments and never given an id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getBoostTime() {
        return boostTime;
    }

    public void setBoostTime(long boostTime) { this.boostTime = boostTime; }
}
