package security.scan.antivirus.protection.ads;

/**
 * Wraps an AdHolder with creation and load times both set at construction; isValid is constantly
 * true, so AdLoaderCache judges freshness by age alone.
 */
public class CachedAd<T> {
    private int refCount = 1;
    private long createTime = -1;
    private long loadTime = -1;
    /**
     * Left null by the constructor and set from within the package.
     */
    AdHolder<T> ad;

    public CachedAd() {
        this.createTime = System.currentTimeMillis();
        this.loadTime = System.currentTimeMillis();
    }

    public AdHolder<T> getAd() {
        return ad;
    }

    public boolean isValid() {
        return true;
    }

    public long getLoadTime() {
        return loadTime;
    }

    @Override
    public String toString() {
        return "";
    }
}
