package security.scan.antivirus.protection.config2;

import android.content.Context;

import java.util.List;

/**
 * Configuration of one ad placement: its name (getProfile), the networks to rotate through and
 * their unit ids, and per network the cache timeout (getCount), the minimum interval between loads
 * (getDuration), the overlay time after an impression (getLong), the float-window time after a
 * click (getTimestamp), and the banner size.
 */
public interface ConfigSource extends NativeAdConfig {
    String getProfile();

    long getLong(String key);

    long getTimestamp(String key);

    long getDuration(String key);

    long getCount(String key);

    List<String> getAdUnitIds();

    String getAdUnitId(String key);

    int[] getResourceIds(Context context);
}
