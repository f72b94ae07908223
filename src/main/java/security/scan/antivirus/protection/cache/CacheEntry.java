package security.scan.antivirus.protection.cache;

/**
 * An entry whose timestamp was never set (0) is never fresh.
 */
public class CacheEntry {
    public String key;
    long timestamp;

    // Entry counts as fresh for 50 minutes.
    public boolean isFresh() {
        return (System.currentTimeMillis() - this.timestamp) < 3000000;
    }
}
