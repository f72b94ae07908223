/*
 * Host-supplied source of installed packages, app labels, icons and cache paths, and of background
 * and main-thread executors. CleanerCore delegates to it and will not start without one.
 */
package security.scan.antivirus.protection.cleaner;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

public interface PackageProvider {

    Bitmap loadIcon(String packageName);

    List<PackageInfo> getInstalledPackages();

    void runInBackgroundDelayed(long delay, Runnable action);

    void runInBackground(Runnable action);

    Map<String, String> getAppLabels();

    void runOnMain(Runnable action);

    List<String> getCachePaths();
}
