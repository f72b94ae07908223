/*
 * Static helpers that read the app context from APC: pixel sizes, SDK level, usage-stats
 * permission, call state, network, storage use and a digest of the signing certificate.
 * isAdAllowed combines call state with network state, and getDefaultValue turns getDefaultProgress
 * into percent text through SizeFormatter.
 */
package security.scan.antivirus.protection.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;

import java.security.MessageDigest;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.util2.DimenUtils;

/** Screen sizes, device state and permission checks used around ads and the home screen. */
public class AdSafety {

    public static int dpToPx(int dp) {
        return DimenUtils.dpToPx(APC.getInstance(), dp);
    }

    /**
     * Gives the same result as dpToPx.
     */
    public static int getSize(int dp) {
        return dpToPx(dp);
    }

    public static int screenWidth() {
        return APC.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /** Top margin that keeps overlay content below the status bar. */
    public static int topMargin() {
        return DimenUtils.getStatusBarHeight(APC.getInstance());
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Whether the app may read usage stats (the usage-access setting). */
    public static boolean hasUsageAccess() {
        AppOpsManager ops = (AppOpsManager) APC.getInstance().getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT, where the setting was never changed, is treated as no access.
        int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), APC.getInstance().getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** True during a phone or VoIP call, when nothing may pop up or sound. */
    public static boolean isAdBlocked() {
        AudioManager audio = (AudioManager) APC.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int mode = audio.getMode();
        // MODE_IN_CALL covers phone calls and MODE_IN_COMMUNICATION covers VoIP calls; a ringing
        // phone in MODE_RINGTONE does not block.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    public static boolean isAdAllowed() {
        // Requires both an audio mode outside a call and a network connection.
        return !isAdBlocked() && NetworkUtils.isConnected(APC.getInstance());
    }

    /** Used share of internal storage, 0-100; shown while no junk size is known. */
    public static int getDefaultProgress() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        // Guards the division below when StatFs reports no size.
        if (total <= 0) {
            return 0;
        }
        // Multiplies before dividing, in long arithmetic, so the share is not truncated to 0: 64
        // GB total with 16 GB free gives 48 GB * 100 / 64 GB = 75.
        return (int) ((total - stat.getAvailableBytes()) * 100 / total);
    }

    public static String getDefaultValue() {
        // For example, 75 becomes "75" and then "75%"; formatInt writes the digits of the default
        // locale.
        return SizeFormatter.formatPercent(SizeFormatter.formatInt(getDefaultProgress()));
    }

    /** SHA-1 of the app's signing certificate, hex; "" when it cannot be read. */
    public static String getSignature() {
        // Any exception, such as a missing package or digest algorithm, yields the same empty
        // string as having no certificate.
        try {
            // GET_SIGNATURES fills in the certificates; only the first one is hashed.
            PackageInfo info = APC.getInstance().getPackageManager().getPackageInfo(APC.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so SHA-1's 20 bytes give 40
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
