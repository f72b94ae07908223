/*
 * Adds home-screen shortcuts in two ways: createPinnedShortcut asks ShortcutManager to pin a
 * shortcut on API 26 and later, while createScanShortcut and createGameBoostShortcut send an
 * install-shortcut broadcast built by buildShortcutIntent. The two create methods choose between
 * an explicit-class intent and an action-only intent by comparing Build.MODEL with
 * StringConstants.specialDeviceModel. A boolean flag in MmkvStore records that a shortcut was
 * created; this class only reads and sets it and never clears it.
 */
package security.scan.antivirus.protection.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.guard.GAY;
import security.scan.antivirus.protection.guard.StartupActivity;
import security.scan.antivirus.protection.manager.MmkvStore;

public class ShortcutHelper {

    public static boolean isShortcutCreated() {
        return MmkvStore.getBoolean(EncodedStrings.shortcutCreatedKey, false);
    }

    public static void markShortcutCreated() {
        MmkvStore.putBoolean(EncodedStrings.shortcutCreatedKey, true);
    }

    /**
     * Returns quietly below API 26, when no ShortcutManager is available, when the launcher cannot
     * pin, and when any step throws. The pin is only a request that the launcher decides on; the
     * IntentSender passed along is fired once pinning succeeds. id identifies the shortcut to
     * ShortcutManager.
     */
    public static void createPinnedShortcut(final Context c, final Class activityClass, final int resId, String label, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {
            ShortcutManager shortcutManager = (ShortcutManager) c.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
                return;
            }

            // Create shortcut info
            Intent shortcutIntent = new Intent(c, activityClass);
            shortcutIntent.setAction(AdConstants.shortcutAction);

            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(c, id)
                    .setIcon(Icon.createWithResource(c, resId))
                    .setShortLabel(label)
                    .setIntent(shortcutIntent)
                    .build();

            // Create callback intent
            Intent callbackIntent = new Intent(c, BroadcastReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
            // overwrite its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Request to pin shortcut
            shortcutManager.requestPinShortcut(shortcutInfo, pendingIntent.getIntentSender());

        } catch (Exception e) {
            // Pinned shortcut failed, continue
        }
    }
    /**
     * On the model given by StringConstants.specialDeviceModel the shortcut targets the action
     * AppWhitelist.scanShortcutAction; on every other model it targets StartupActivity by class
     * name.
     */
    public static void createScanShortcut() {
        if (!Build.MODEL.equals(StringConstants.specialDeviceModel))
            sendShortcutBroadcastToClass(ResourceHelper.getString(R.string.c1),
                    StartupActivity.class.getName(), R.drawable.fp);
        else
            sendShortcutBroadcast(ResourceHelper.getString(R.string.c1),
                    AppWhitelist.scanShortcutAction, R.drawable.fp);
    }

    public static void createGameBoostShortcut() {
        if (!Build.MODEL.equals(StringConstants.specialDeviceModel))
            sendShortcutBroadcastToClass(ResourceHelper.getString(R.string.l8),
                    GAY.class.getName(), R.drawable.bw);
        else
            sendShortcutBroadcast(ResourceHelper.getString(R.string.l8),
                    "security.scan.antivirus.protection.booster.SHORT_GAME_BOOST",
                    R.drawable.bw);
    }

    /**
     * The target is resolved by action alone. setFlags replaces any earlier flags, so NEW_TASK has
     * to be added afterwards to keep both flags.
     */
    public static void sendShortcutBroadcast(final String name, final String action, final int resId) {
        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shortcut = buildShortcutIntent(APC.getInstance(), intent, resId, name);
        APC.getInstance().sendBroadcast(shortcut);
    }

    /**
     * Targets the named class inside this app, with only the no-animation flag set.
     */
    public static void sendShortcutBroadcastToClass(final String name, final String className, final int resId) {
        Intent intent = new Intent(AdConstants.shortcutBroadcastAction);
        intent.setClassName(APC.getInstance(), className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Intent shortcut = buildShortcutIntent(APC.getInstance(), intent, resId, name);
        APC.getInstance().sendBroadcast(shortcut);
    }

    /**
     * Packs the launch intent, its icon, its name and a false flag extra into the install-shortcut
     * broadcast. This method only builds the intent, and sending it gives no confirmation that a
     * shortcut appeared.
     */
    public static Intent buildShortcutIntent(Context context, Intent intent, int resId, String name) {
        Intent shortcut = new Intent(AdConstants.installShortcutAction);
        shortcut.putExtra(
                Intent
                        .EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        context,
                        resId)
        );
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                intent);
        shortcut.putExtra(StringConstants.shortcutFlagExtra, false);
        shortcut.putExtra(
                Intent.EXTRA_SHORTCUT_NAME,
                name
        );
        shortcut.setAction(AdConstants.installShortcutAction);

        return shortcut;
    }
}
