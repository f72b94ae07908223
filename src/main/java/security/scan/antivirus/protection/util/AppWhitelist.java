package security.scan.antivirus.protection.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Fixed package lists and sizes used by the scan, lock and toast code. */
public class AppWhitelist {

    /** Vertical padding of the toast text, in pixels. */
    public static final int toastPaddingVertical = AdSafety.dpToPx(8);
    /** Horizontal padding of the toast text, in pixels. */
    public static final int toastPaddingHorizontal = AdSafety.dpToPx(16);

    /** Action of the scan shortcut on devices that take action-only shortcut intents. */
    public static final String scanShortcutAction = "security.scan.antivirus.protection.SHORT_SCAN";

    /** Known games, identified without asking the server. */
    public static final Set<String> gamePackages = new HashSet<>(Arrays.asList(
            "com.supercell.clashofclans", "com.king.candycrushsaga", "com.tencent.ig",
            "com.mojang.minecraftpe", "com.kiloo.subwaysurf", "com.roblox.client"));

    /** System apps, ranked apart in the trusted-apps list. */
    public static final Set<String> systemPackages = new HashSet<>(Arrays.asList(
            "com.android.settings", "com.android.vending", "com.google.android.gms",
            "com.android.systemui", "com.android.phone"));

    /** Apps holding private data (messages, photos, contacts), suggested for locking. */
    public static final Set<String> privacySensitiveApps = new HashSet<>(Arrays.asList(
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "org.telegram.messenger", "com.android.mms", "com.google.android.apps.messaging",
            "com.android.contacts", "com.android.gallery3d", "com.google.android.apps.photos"));
}
