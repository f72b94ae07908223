package security.scan.antivirus.protection.callbacks2;

import security.scan.antivirus.protection.ads.NativeAdViewIds;
import security.scan.antivirus.protection.config2.AdViewSpec;
import security.scan.antivirus.protection.config2.ConfigSource;

public abstract class DefaultAdConfig implements ConfigSource {

    @Override
    public String getProfile() {
        return "";
    }

    @Override
    public int getLayoutId(String key) {
        return 0;
    }

    @Override
    public long getLong(String key) {
        return 0L;
    }

    @Override
    public long getTimestamp(final String key) {
        return 0L;
    }

    @Override
    public long getDuration(final String key) {
        return 120000L;
    }

    @Override
    public int getFlags(String key) {
        return ~32;
    }

    @Override
    public AdViewSpec getViewIds(String key) {
        return new NativeAdViewIds();
    }

    @Override
    public long getCount(String key) {
        return -1L;
    }
}
