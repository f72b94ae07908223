/*
 * Builds one lazily created manager that wires a banner popup into PopupManager. The constructor
 * initializes PopupManager with APC.getInstance(), then gives it a PopupConfig whose flags and
 * timings come from RemoteConfig and InstallInfo. It also gives it a PopupView that creates,
 * refreshes and tears down a BannerHolder. All view callbacks share the banner field: attach must
 * run before show or hide have anything to act on, and hide clears it. BannerHolder places one
 * TestView in the given container and loads it through an AdManager built for the banner ad id.
 */
package security.scan.antivirus.protection.manager;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.androidx.api.loader.TestView;

import security.scan.antivirus.protection.ads2.AdManager;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.overlay.PopupConfig;
import security.scan.antivirus.protection.overlay.PopupManager;
import security.scan.antivirus.protection.overlay.PopupView;
import security.scan.antivirus.protection.util.AdSafety;

public class BannerAdManager {

    /**
     * The one shared manager; it is assigned only inside getInstance while the class lock is held.
     */
    private static BannerAdManager instance = null;

    /**
     * Double-checked creation. The outer test skips the lock once the instance exists. The inner
     * test stops a thread that waited on the lock from building a second manager and registering
     * config and view again.
     */
    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * PopupManager is initialized before its config and view are set. Because this runs only
     * through getInstance, the registrations happen once per manager instance.
     */
    private BannerAdManager() {

        PopupManager.getInstance().init(APC.getInstance());
        PopupManager.getInstance().setConfig(new PopupConfig() {
            @Override
            public boolean isEnabled() {
                return RemoteConfig.get("", Boolean.class);
            }

            @Override
            public long getDelay() {
                return RemoteConfig.get("", Integer.class);
            }

            @Override
            public long getInterval() {
                // The interval is fixed rather than read from RemoteConfig; 30 * 60L evaluates to
                // 1800 as a long.
                return 30 * 60L;
            }

            @Override
            public boolean isLimited() {
                return RemoteConfig.getInstance().get("", Boolean.class);
            }

            @Override
            public long getLastShown() {
                return InstallInfo.getInstance().getUpdateTime();
            }

            @Override
            public long getStartTime() {
                return InstallInfo.getInstance().getLastTime();
            }
        });

        PopupManager.getInstance().setView(new PopupView() {
            @Override
            public void attach(Activity activity, LinearLayout container) {
                // Every attach builds a new holder for the given container and stores it,
                // replacing any earlier one.
                banner = new BannerHolder(container);
                // refresh receives the negation of the remote flag. When the flag is false, the
                // AdSafety check applies; when it is true, the banner is activated without that
                // check.
                banner.refresh(!RemoteConfig.getInstance().get("", Boolean.class));
            }

            @Override
            public void show() {
                // A show before any attach, or after hide, finds banner null and does nothing.
                if (banner != null) {
                    banner.refresh(!RemoteConfig.getInstance().get("", Boolean.class));
                }
            }

            @Override
            public void hide() {
                if (banner != null) {
                    banner.destroy();
                }
                // Clearing the field makes later show calls no-ops until the next attach.
                banner = null;
            }

            @Override
            public void setVisible(boolean visible) {
                // The visible argument is not read; each call stores InstallInfo's update time in
                // MmkvStore under the banner update-time key.
                MmkvStore.putLong(EncodedStrings.BANNER_UPDATE_TIME,
                        InstallInfo.getInstance().getUpdateTime());
            }
        });
    }

    /**
     * The current banner shared by all PopupView callbacks; it is null before the first attach and
     * after hide.
     */
    private BannerHolder banner;

    /**
     * Owns one TestView inside a container and the AdManager listener that feeds it, from
     * construction until destroy.
     */
    private class BannerHolder {
        /**
         * Once true, refresh and destroy return at once, so a holder is never reactivated or torn
         * down twice.
         */
        private boolean destroyed = false;
        private LinearLayout container;
        private TestView view;
        private AdManager.RotationRecorder adData;

        public BannerHolder(LinearLayout container) {
            this.container = container;

            view = new TestView(APC.getInstance());
            // The loader is built with the banner ad id and three empty strings. Its listener is
            // kept as adData, and its config is handed to the view.
            AdManager adLoader = new AdManager(APC.getInstance(),
                    ConfigKeys.BANNER_AD_ID, "", "", "");
            adData = adLoader.getListener();
            view.init(APC.getInstance(), adLoader.getConfig(), adData);

            // Existing children are removed first, so the container holds only this banner view.
            container.removeAllViews();
            container.addView(view);
        }

        public void refresh(boolean check) {
            // Skips when destroyed, or when check is true and AdSafety disallows ads. For example,
            // check=false activates the view whatever AdSafety says.
            if (destroyed || (check && !AdSafety.isAdAllowed())) return;
            view.setActive(true);
        }

        public void destroy() {
            if (destroyed) return;
            destroyed = true;
            // The view is destroyed before the references are dropped. Nulling the fields
            // afterwards leaves the holder pointing at neither the container nor the ad objects.
            view.destroy();
            view = null;
            container = null;
            adData = null;
        }
    }

}
