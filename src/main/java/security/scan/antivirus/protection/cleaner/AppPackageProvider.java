/*
 * Adapts the app's own services to the cleaner's PackageProvider. Icons come from AppIconLoader,
 * and the package list and label map come from the AppInfoManager singleton. Background, delayed
 * and main-thread work all go through Threads. It keeps no state of its own, so every instance
 * answers the same and every call goes straight to the shared helpers.
 */
package security.scan.antivirus.protection.cleaner;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.AppInfoManager;
import security.scan.antivirus.protection.util.AppIconLoader;

/**
 * The app's side of the cleaner: installed packages and their labels (the scanners treat a folder
 * named after an installed package as that app's, not as a leftover), icons and threads.
 */
public class AppPackageProvider implements PackageProvider {

    @Override
    public Bitmap loadIcon(String packageName) {
        return AppIconLoader.getAppIcon(packageName);
    }

    @Override
    public List<PackageInfo> getInstalledPackages() {
        return AppInfoManager.getInstance().getInstalledPackages(false);
    }

    @Override
    public void runInBackgroundDelayed(long delay, Runnable action) {
        Threads.schedule(delay, action);
    }

    @Override
    public void runInBackground(Runnable action) {
        Threads.execute(action);
    }

    @Override
    public Map<String, String> getAppLabels() {
        return AppInfoManager.getInstance().getAppLabels();
    }

    @Override
    public void runOnMain(Runnable action) {
        Threads.post(action);
    }

    /** No extra cache folders are named by the app; nothing reads them. */
    @Override
    public List<String> getCachePaths() {
        // A new list is built on each call, so a caller that adds to it changes nothing seen by
        // later callers.
        return new ArrayList<String>();
    }
}
