/*
 * Application class that sets up the app's services once per process in onCreate and exposes
 * itself statically. It also holds the start time and one pending AdHolder that a screen sets and
 * another takes.
 */
package security.scan.antivirus.protection.app;

import android.app.Application;
import android.content.Context;

import com.android.support.saview.ae.AdManager;
import com.tencent.mmkv.MMKV;

import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.broadcast.SystemDialogReceiver;
import security.scan.antivirus.protection.cleaner.AppPackageProvider;
import security.scan.antivirus.protection.cleaner.CleanerCore;
import security.scan.antivirus.protection.manager.BannerAdManager;
import security.scan.antivirus.protection.manager.GameDetector;
import security.scan.antivirus.protection.manager.ForegroundMonitor;
import security.scan.antivirus.protection.util.AnalyticsLogger;

/**
 * The Application. Holds the process start time and an ad handed from one screen to the next.
 */
public class APC extends Application {

    private static APC instance;

    private long startTimeMillis;

    private AdHolder pending;

    public static APC getInstance() {
        // Null until onCreate has run, and getContext fails before then.
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so components built later in onCreate can reach the Application through
        // getInstance or getContext.
        instance = this;
        startTimeMillis = System.currentTimeMillis();
        // MMKV must be initialized before any MMKV-backed storage is used by the managers created
        // below.
        MMKV.initialize(this);
        AnalyticsLogger.startAnalytics();
        AdManager.getInstance().init(this);
        CleanerCore.getInstance(this).setProvider(new AppPackageProvider());
        // Both calls use the same CleanerCore instance, and the provider is set before start.
        CleanerCore.getInstance(this).setWorkDir(getFilesDir().getPath()).start(true);
        ForegroundMonitor.getInstance();
        // Called to create these singletons now rather than on first use.
        BannerAdManager.getInstance();
        GameDetector.getInstance();
        registerReceiver(new SystemDialogReceiver(), SystemDialogReceiver.createIntentFilter());
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setPending(AdHolder holder) {
        pending = holder;
    }

    /** Returns the pending ad once; later calls get null until another is set. */
    public AdHolder takePending() {
        AdHolder holder = pending;
        pending = null;
        return holder;
    }
}
