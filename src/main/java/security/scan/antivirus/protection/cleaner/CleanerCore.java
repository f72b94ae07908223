/*
 * Singleton that holds the application context and a host-supplied PackageProvider, and starts the
 * cleaning services. Callers must call setProvider and setWorkDir before start, or start returns
 * false. A successful start may initialize ScanConfig in the background, creates the
 * JunkScanManager and FileCleaner singletons, and then creates the main-thread handler. Most query
 * and run methods delegate to the provider and return empty results or do nothing when none is
 * set. runOnMainDelayed and postToMain use the handler instead, so they need a successful start
 * first.
 */
package security.scan.antivirus.protection.cleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.engine.Constants;
import security.scan.antivirus.protection.engine.ScanConfig;
import security.scan.antivirus.protection.engine.TaskRunner;

public class CleanerCore {
    private static CleanerCore instance = null;
    private static Context appContext = null;
    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    private Handler mainHandler;
    private PackageProvider provider;
    private String workDir;

    private CleanerCore(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Creates the instance on the first call and keeps that call's context; later context
     * arguments are ignored. If the first call passes null, appContext stays null and getResString
     * returns an empty string.
     */
    public static CleanerCore getInstance(Context context) {
        if (null == instance) {
            synchronized (CleanerCore.class) {
                if (null == instance) {
                    instance = new CleanerCore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts the core once; returns false while no provider or work directory is set.
     */
    public boolean start(boolean enableScanService) {
        // A repeat call returns true without re-creating the services or replacing the handler.
        if (started.get()) {
            return true;
        }

        // Both checks run before started is set, so a refused call can be retried after
        // setProvider and setWorkDir.
        if (null == provider) {
            return false;
        }

        if (TextUtils.isEmpty(workDir)) {
            return false;
        }

        started.set(true);

        initServices(enableScanService);

        // The handler is created last; runOnMainDelayed and postToMain depend on it.
        initHandler();

        return true;
    }

    public void setProvider(PackageProvider provider) {
        this.provider = provider;
    }

    /**
     * Returns null when no provider is set.
     */
    public Bitmap loadIcon(String packageName) {
        if (null != provider) {
            return provider.loadIcon(packageName);
        }
        return null;
    }

    /**
     * With no provider, this and the two getters below return a new empty collection, so callers
     * can iterate without a null check.
     */
    public List<PackageInfo> getInstalledPackages() {
        if (null != provider) {
            return provider.getInstalledPackages();
        }
        return new ArrayList<PackageInfo>();
    }

    public Map<String, String> getAppLabels() {
        if (null != provider) {
            return provider.getAppLabels();
        }
        return new HashMap<String, String>();
    }

    public List<String> getCachePaths() {
        if (null != provider) {
            return provider.getCachePaths();
        }
        return new ArrayList<String>();
    }

    /**
     * With no provider, the action is dropped silently, as in the two run methods below.
     */
    public void runInBackground(Runnable action) {
        if (null != provider) {
            provider.runInBackground(action);
        }
    }

    public void runOnMain(Runnable action) {
        if (null != provider) {
            provider.runOnMain(action);
        }
    }

    public void runInBackgroundDelayed(long delayInMilliSec, Runnable action) {
        if (null != provider) {
            provider.runInBackgroundDelayed(delayInMilliSec, action);
        }
    }

    /**
     * Posts through mainHandler rather than the provider; a null action is ignored.
     */
    public void runOnMainDelayed(long delayInMilliSec, Runnable action) {
        if (null != action) {
            mainHandler.postDelayed(action, delayInMilliSec);
        }
    }

    public void postToMain(Runnable action) {
        if (null != action) {
            mainHandler.post(action);
        }
    }

    public void requestStop() {
        stopRequested.set(true);
    }

    /**
     * With the flag set, ScanConfig initializes off the calling thread; the two getInstance calls
     * create the singletons with the stored context.
     */
    private void initServices(boolean enableScanService) {
        if (enableScanService) {
            TaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ScanConfig.getInstance().init(getAppContext());
                }
            });
        }

        JunkScanManager.getInstance(getAppContext());

        FileCleaner.getInstance(getAppContext());
    }

    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public SharedPreferences getPrefs() {
        return getAppContext().getSharedPreferences(Constants.prefsName,
                Context.MODE_PRIVATE);
    }

    /**
     * Returns this for chaining, e.g. getInstance(ctx).setWorkDir(dir).start(true).
     */
    public CleanerCore setWorkDir(String workDir) {
        this.workDir = workDir;
        return this;
    }

    public String getWorkDir() {
        return workDir;
    }

    public String getResString(int id) {
        return appContext == null ? "" : appContext.getResources().getString(id);
    }
}
