package security.scan.antivirus.protection.model4;

/**
 * Plain record; the no-argument constructor leaves id, name and url null and time zero.
 */
public class ResourceRecord {
    private Long id;
    private String name;
    private String url;
    private long time;

    public ResourceRecord(Long id, String name, String url, long time) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.time = time;
    }

    public ResourceRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) { this.time = time; }
}
