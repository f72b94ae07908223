/*
 * Answers questions about installed and running packages using the package manager and activity
 * manager, mostly through the APC application instance. Most lookups swallow exceptions and return
 * a fixed fallback (false, null, an empty string, 0 or an empty list), so an unknown package never
 * surfaces as an exception. getRunningPackages relies on isPackageActive, which uses isStopped
 * from Android N onward and ProcessUtils.getPidsByName before that.
 * ProcessUtils.getProcessListDetailed in turn calls getRunningPackages, so the two classes depend
 * on each other.
 */
package security.scan.antivirus.protection.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.manager.AppInfoManager;

public class PackageUtils {

    public static boolean isInstalled(String packageName) {
        boolean exists = false;
        try {
            PackageManager p = APC.getInstance().getPackageManager();
            // getPackageInfo throws for an unknown package; the catch then leaves exists false.
            exists = p.getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
        }
        return exists;
    }

    public static String getAppLabel(String packageName) {
        return getAppLabelOrFallback(packageName, true);
    }

    /**
     * Returns null for an empty package name. For a failed lookup it returns null when
     * fallbackToUnknown is false, or the R.string.ca text when it is true.
     */
    public static String getAppLabelOrFallback(String packageName, boolean fallbackToUnknown) {
            String name = null;
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    PackageManager packageManager = APC.getInstance().getPackageManager();
                    ApplicationInfo info = packageManager.getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (info != null) {
                        name = info.loadLabel(packageManager).toString();
                    }
                } catch (Exception e) {
                    if (fallbackToUnknown)
                        name = ResourceHelper.getString(R.string.ca);
                }
            }
        return name;
    }

    /**
     * Returns true when FLAG_STOPPED is set, and also when the lookup fails, because notStopped
     * then keeps its initial false. For example, an unknown package counts as stopped.
     */
    public static boolean isStopped(String packageName) {
        boolean notStopped = false;
        try {
            PackageManager packageManager = APC.getInstance().getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                int processFlag = ApplicationInfo.FLAG_STOPPED;
                // FLAG_STOPPED is a single positive bit, so the masked value is either 0 (not
                // stopped) or the flag itself.
                notStopped = (info.flags & processFlag) <= 0;
            }
        } catch (Exception e) {
        } catch (Throwable th) {
        }
        return !notStopped;
    }

    public static String getVersionName(Context ctx, String packagename) {
        String versionName = "";
        try {
            PackageManager d = ctx.getPackageManager();
            PackageInfo info = d.getPackageInfo(packagename, 0);
            // On any failure the result is the empty string, and getVersionCode likewise falls
            // back to 0.
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static int getVersionCode(Context ctx, String packagename) {
        int versionCode = 0;
        try {
            PackageManager d = ctx.getPackageManager();
            PackageInfo info = d.getPackageInfo(packagename, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static void uninstallPackage(String name) {
        try {
            // The package: URI names the target for the system uninstall screen. NEW_TASK is
            // required because the application instance is not an Activity.
            Uri packageURI = Uri.parse("package:" + name);
            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            APC.getInstance().startActivity(uninstallIntent);
        } catch (Exception e) {
        }
    }

    /**
     * 检测当前完整包名的应用是否为系统应用
     */
    public static boolean isSystemPackage(String packageName) {
        boolean isSystemPackage = false;
        try {
            PackageInfo packageInfo = APC.getInstance().getPackageManager()
                    .getPackageInfo(packageName, 0);
            // FLAG_SYSTEM marks apps installed in the system image; a failed lookup reports false.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                isSystemPackage = true;
            }
        } catch (Exception e) {
        }
        return isSystemPackage;
    }

    /**
     * 判断该包对应app进程是否存在
     */
    public static boolean isPackageActive(String packageName) {
        boolean isActive = true;
        // From Android N onward, activity is judged from the stopped flag. Earlier versions count
        // the package as active when some ps line ends with the name or contains "name:".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isActive = !isStopped(packageName);
        } else {
            List<Integer> pids = ProcessUtils.getPidsByName(packageName);
            isActive = pids.size() > 0;
        }
        return isActive;
    }

    public static Intent getLaunchIntent(PackageManager pm, String packageName) {
        Intent intent = null;
        try {
            // Returns null when the package has no launcher activity or the lookup throws
            // anything.
            intent = pm.getLaunchIntentForPackage(packageName);
        } catch (Throwable ignored) {
        }
        return intent;
    }

    /**
     * 获取正在运行进程的所有应用包名
     */
    public static List<PackageInfo> getRunningPackages(Context context) {
        List<PackageInfo> runningAppInfos = new ArrayList<PackageInfo>();
        try {
            List<PackageInfo> appPkgList = AppInfoManager.getInstance().getAllPackages();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runServices =
                    activityManager.getRunningServices(Integer.MAX_VALUE);
            List<ActivityManager.RunningAppProcessInfo> runProcesses = activityManager.getRunningAppProcesses();
            // The map is used only as a set of uids taken from running processes and services; its
            // Boolean values are never read.
            Map<Integer, Boolean> runningUids = new HashMap<Integer, Boolean>();
            // If getRunningAppProcesses returns null, this loop throws and the still-empty list is
            // returned.
            for (ActivityManager.RunningAppProcessInfo processInfo : runProcesses) {
                if (!runningUids.containsKey(processInfo.uid)) {
                    runningUids.put(processInfo.uid, false);
                }
            }
            for (ActivityManager.RunningServiceInfo serviceInfo : runServices) {
                if (!runningUids.containsKey(serviceInfo.uid)) {
                    runningUids.put(serviceInfo.uid, false);
                }
            }
            for (PackageInfo appPkg : appPkgList) {
                // From Android O onward the uid set is ignored and each installed package is
                // tested with isPackageActive. Before O, a package matches when its uid appears in
                // the set, so packages sharing one uid all match together.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (isPackageActive(appPkg.packageName)) {
                        synchronized (runningAppInfos) {
                            runningAppInfos.add(appPkg);
                        }
                    }
                } else {
                    if (runningUids.containsKey(appPkg.applicationInfo.uid)) {
                        synchronized (runningAppInfos) {
                            runningAppInfos.add(appPkg);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return runningAppInfos;
    }

    public static void launchApp(Context ctx, String appPackageName) {
        try {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(appPackageName);
            // Nothing starts when the package has no launch intent, and launch failures are
            // ignored.
            if (intent != null) {
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
