/*
 * Every timing and unit id is looked up by the same network key string, while the placement name
 * and the unit id list belong to the placement as a whole. The time units of the long values are
 * not fixed by this interface.
 */
package security.scan.antivirus.protection.config2;

import android.content.Context;

import java.util.List;

/**
 * Configuration of one ad placement: its name (getPlacement), the networks to rotate through and
 * their unit ids, and per network the cache timeout (getCacheTimeout), the minimum interval between loads
 * (getMinLoadInterval), the overlay time after an impression (getOverlayTime), the float-window time after a
 * click (getFloatWindowTime), and the banner size (getBannerSize).
 */
public interface ConfigSource extends NativeAdConfig {
    String getPlacement();

    long getOverlayTime(String key);

    long getFloatWindowTime(String key);

    long getMinLoadInterval(String key);

    long getCacheTimeout(String key);

    List<String> getAdUnitIds();

    String getAdUnitId(String key);

    int[] getBannerSize(Context context);
}
