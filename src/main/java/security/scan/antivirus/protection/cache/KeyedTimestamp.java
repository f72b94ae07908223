package security.scan.antivirus.protection.cache;

public class KeyedTimestamp {
    public Long id;
    public String key;
    public String value;
    public long timestamp;

    public KeyedTimestamp(Long id, String key, String value, long timestamp) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    public KeyedTimestamp() {}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
