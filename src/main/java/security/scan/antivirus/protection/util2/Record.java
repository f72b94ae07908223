/*
 * Holds a count and a timestamp under a key; the key is fixed at construction, and the other two
 * fields can be changed.
 */
package security.scan.antivirus.protection.util2;

/**
 * 记录
 */
public class  Record {

    public final String key;

    public int count;

    public long timestamp;

    public Record(String key) {
        this.key = key;
    }
}
