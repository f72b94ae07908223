/*
 * Reads the font scale setting from the system configuration, synchronously through getFontScale
 * or through fetchFontScale. fetchFontScale submits the read to Threads.execute and calls the
 * listener from inside that Runnable. Both copy the system resources' configuration and overlay
 * the configuration obtained reflectively from ActivityManagerNative's default instance. Only the
 * listener path caps the scale at 1.0 when AdSafety.screenWidth() is below 720.
 */
package security.scan.antivirus.protection.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import security.scan.antivirus.protection.executor2.Threads;

public class FontScale {
    public static void fetchFontScale(final FontScaleListener listener) {
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                float fontScale = readFontScale();
                // With a null listener the read still runs and its result is dropped.
                if (listener != null) {
                    listener.onFontScaleChanged(fontScale);
                }
            }
        });
    }

    private static float readFontScale() {
        // Working on a copy keeps updateFrom and the cap below from changing the shared system
        // configuration object.
        Configuration config = new Configuration(Resources.getSystem().getConfiguration());
        // If the reflective lookup fails, the system resources' current scale is returned.
        try {
            Class<?> activityManagerNative = Class
                    .forName("android.app.ActivityManagerNative");
            Object am = activityManagerNative.getMethod("getDefault").invoke(activityManagerNative);
            Object configuration = am.getClass().getMethod("getConfiguration").invoke(am);// 获取Configuration实例
            config.updateFrom((Configuration) configuration);

            // The cap is reached only after the reflective read succeeds, so a fallback value is
            // never capped. For example, 1.3 on a 600-wide screen becomes 1.0, while 0.85 stays as
            // it is.
            if (AdSafety.screenWidth() < 720) {
                config.fontScale = Math.min(config.fontScale, 1.0f);
            }
        } catch (Exception e) {
        }

        return config.fontScale;
    }

    public static float getFontScale() {
        // Same lookup as readFontScale but with no width cap, so it can return values above 1.0
        // where fetchFontScale would report 1.0.
        Configuration config = new Configuration(Resources.getSystem().getConfiguration());
        try {
            Class<?> activityManagerNative = Class
                    .forName("android.app.ActivityManagerNative");
            Object am = activityManagerNative.getMethod("getDefault").invoke(activityManagerNative);
            Object configuration = am.getClass().getMethod("getConfiguration").invoke(am);// 获取Configuration实例
            config.updateFrom((Configuration) configuration);
        } catch (Exception e) {
        }

        return config.fontScale;
    }

    public static interface FontScaleListener {
        public void onFontScaleChanged(float fontScale);
    }
}
