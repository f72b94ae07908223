/*
 * Abstract ConfigSource that returns the same defaults for every key. These are an empty
 * placement, zero layout id and display times, a minimum load interval of 120000, flags with every
 * bit but 32 set, a fresh NativeAdViewIds and a cache timeout of -1. Subclasses override only what
 * they need.
 */
package security.scan.antivirus.protection.callbacks2;

import security.scan.antivirus.protection.ads.NativeAdViewIds;
import security.scan.antivirus.protection.config2.AdViewSpec;
import security.scan.antivirus.protection.config2.ConfigSource;

public abstract class DefaultAdConfig implements ConfigSource {

    @Override
    public String getPlacement() {
        return "";
    }

    @Override
    public int getLayoutId(String key) {
        return 0;
    }

    @Override
    public long getOverlayTime(String key) {
        return 0L;
    }

    @Override
    public long getFloatWindowTime(final String key) {
        return 0L;
    }

    @Override
    public long getMinLoadInterval(final String key) {
        return 120000L;
    }

    @Override
    public int getFlags(String key) {
        // ~32 clears only the bit of value 32, giving -33.
        return ~32;
    }

    @Override
    public AdViewSpec getViewIds(String key) {
        // A new view-id object on each call, not a shared one.
        return new NativeAdViewIds();
    }

    @Override
    public long getCacheTimeout(String key) {
        return -1L;
    }
}
