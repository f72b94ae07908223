/*
 * Stores the installed app's versionCode in MmkvStore under one fixed key, through a lazily
 * created singleton.
 */
package security.scan.antivirus.protection.manager;

import security.scan.antivirus.protection.app.APC;

/**
 * Remembers which app version last ran a full scan against the cloud look-up, so a later version
 * can tell whether its own scan has run yet.
 */
public class UpdateChecker {

    /**
     * MmkvStore key; renaming it strands the value already saved under the old name.
     */
    private static final String KEY_SERVER_VERSION = "update_checker_server_version";

    private static UpdateChecker instance;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the installed versionCode; a failed package lookup stores nothing.
     */
    public void saveServerVersion() {
        try {
            // Flags 0 asks for no extra package data, and versionCode is the int form of the
            // version. getPackageInfo throws NameNotFoundException for an unknown name.
            int versionCode = APC.getInstance().getPackageManager()
                    .getPackageInfo(APC.getInstance().getPackageName(), 0).versionCode;
            MmkvStore.putInt(KEY_SERVER_VERSION, versionCode);
        } catch (Exception ignored) {
        }
    }
}
