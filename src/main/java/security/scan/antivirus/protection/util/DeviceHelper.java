/*
 * Static device helpers that work through APC or a given context: listing home-screen packages,
 * memory use of a process or of the device, media-stream volume, hiding the soft keyboard and
 * opening links in a browser. Each call looks up its system service anew, and nothing is cached
 * between calls.
 */
package security.scan.antivirus.protection.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Debug;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.app.APC;

/** Device-level helpers: launchers, memory, media volume, keyboard, browser. */
public class DeviceHelper {

    private static final String CHROME_PACKAGE = "com.android.chrome";

    /** Packages of the installed home screens (launchers). */
    public static List<String> getHomeLauncherPackages() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<String> packages = new ArrayList<>();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category; the contains
        // check lists a package with several home activities once.
        for (ResolveInfo info : APC.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (info.activityInfo != null && !packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    /** Packages never offered for cleaning or scanning: this app itself. */
    public static List<String> getTrustedPackages() {
        List<String> packages = new ArrayList<>();
        // A new list is built on every call, so callers may change it freely.
        packages.add(APC.getInstance().getPackageName());
        return packages;
    }

    /** Proportional set size of a process, in bytes. */
    public static long getProcessPss(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getProcessMemoryInfo returns one entry per requested pid; a null or empty result means
        // no data and is reported as 0.
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        if (infos == null || infos.length == 0 || infos[0] == null) {
            return 0;
        }
        // getTotalPss is in kilobytes, and multiplying by 1024L gives bytes in long arithmetic:
        // 51200 kB becomes 52428800 bytes.
        return infos[0].getTotalPss() * 1024L;
    }

    public static int getUsedMemoryPercent() {
        ActivityManager am = (ActivityManager) APC.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        // Used memory is totalMem minus availMem: 4 GB total with 1 GB available gives 3 GB * 100
        // / 4 GB = 75, computed in long before the int cast.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    private static AudioManager audio() {
        return (AudioManager) APC.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMediaVolume() {
        return audio().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxMediaVolume() {
        return audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setMediaVolume(int volume) {
        // Flags 0 change the volume without showing the system volume panel or playing a sound;
        // getMaxMediaVolume gives the top of this stream's scale.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static void collapseStatusBar() {
        StatusBarUtils.collapseStatusBar(APC.getInstance());
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the url in Chrome when installed, else in any browser. */
    public static void openInChrome(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The flag lets the browser be started from APC's context, which need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (PackageUtils.isInstalled(CHROME_PACKAGE)) {
            // Setting the package limits resolution to Chrome; without Chrome installed, the
            // system picks any app that handles the url.
            intent.setPackage(CHROME_PACKAGE);
        }
        APC.getInstance().startActivity(intent);
    }

    public static void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        APC.getInstance().startActivity(intent);
    }
}
