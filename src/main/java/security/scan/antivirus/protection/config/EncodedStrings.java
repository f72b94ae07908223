/*
 * Holds string constants in two groups: fields whose values come from AesCipher.decrypt when the
 * class is initialized, and fields set to plain literals. The literal fields are compile-time
 * constants, so code that reads only them gets the text inlined and never runs the class
 * initializer or any decrypt call. Reading any decrypted field first runs every decrypt
 * initializer, top to bottom in declaration order.
 */
package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.util2.AesCipher;

/**
 * If any AesCipher.decrypt call here throws, class initialization fails with
 * ExceptionInInitializerError, and every later access to a decrypted field fails with
 * NoClassDefFoundError, so one failing entry blocks all of them.
 */
public class EncodedStrings {

    /**
     * Each decrypted field is computed once, during class initialization, and cannot be
     * reassigned; because it is not a constant expression, other classes read it at run time
     * instead of having the text inlined.
     */
    public static final String decodedString01 = AesCipher.decrypt("");

    public static final String decodedString02 = AesCipher.decrypt("");

    public static final String decodedString03 = AesCipher.decrypt("");

    public static final String decodedString04 = AesCipher.decrypt("");

    public static final String decodedString05 = AesCipher.decrypt("");

    public static final String decodedString06 = AesCipher.decrypt("");

    public static final String killCountExtraTimeKey = AesCipher.decrypt("");

    public static final String decodedString08 = AesCipher.decrypt("");

    public static final String decodedString09 = AesCipher.decrypt("");

    public static final String decodedString10 = AesCipher.decrypt("");

    public static final String decodedString11 = AesCipher.decrypt("");

    public static final String decodedString12 = AesCipher.decrypt("");

    public static final String decodedString13 = AesCipher.decrypt("");

    public static final String decodedString14 = AesCipher.decrypt("");

    public static final String decodedString15 = AesCipher.decrypt("");

    public static final String decodedString16 = AesCipher.decrypt("");

    public static final String decodedString17 = AesCipher.decrypt("");

    public static final String decodedString18 = AesCipher.decrypt("");

    public static final String decodedString19 = AesCipher.decrypt("");

    public static final String decodedString20 = AesCipher.decrypt("");

    public static final String decodedString21 = AesCipher.decrypt("");

    public static final String passwordKey = AesCipher.decrypt("");

    public static final String gameListUploadedKey = AesCipher.decrypt("");

    public static final String decodedString24 = AesCipher.decrypt("");

    public static final String decodedString25 = AesCipher.decrypt("");

    public static final String decodedString26 = AesCipher.decrypt("");

    public static final String decodedString27 = AesCipher.decrypt("");

    public static final String installScanEnabledKey = AesCipher.decrypt("");

    public static final String decodedString29 = AesCipher.decrypt("");

    public static final String killCountExtraKey = AesCipher.decrypt("");

    public static final String lockedAppListTimeKey = AesCipher.decrypt("");

    public static final String patternNameKey = AesCipher.decrypt("");

    public static final String decodedString33 = AesCipher.decrypt("");

    public static final String decodedString34 = AesCipher.decrypt("");

    public static final String lastFullCleanTimeKey = AesCipher.decrypt("");

    public static final String decodedString36 = AesCipher.decrypt("");

    public static final String decodedString37 = AesCipher.decrypt("");

    public static final String decodedString38 = AesCipher.decrypt("");

    public static final String killCountKey = AesCipher.decrypt("");

    public static final String decodedString40 = AesCipher.decrypt("");

    public static final String decodedString41 = AesCipher.decrypt("");

    public static final String decodedString42 = AesCipher.decrypt("");

    public static final String memoryPercentKey = AesCipher.decrypt("");

    public static final String decodedString44 = AesCipher.decrypt("");

    public static final String lastPartialCleanTimeKey = AesCipher.decrypt("");

    public static final String decodedString46 = AesCipher.decrypt("");

    public static final String decodedString47 = AesCipher.decrypt("");

    public static final String decodedString48 = AesCipher.decrypt("");

    public static final String decodedString49 = AesCipher.decrypt("");

    /**
     * Last decrypted field; the literal constants below stay usable by callers even if the decrypt
     * initializers fail, because their text is already copied into the calling classes.
     */
    public static final String decodedString50 = AesCipher.decrypt("");

    /**
     * Literal keys from here down are inlined into callers at compile time, so changing one of
     * these strings only takes effect in classes recompiled against the new text.
     */
    public static final String BANNER_UPDATE_TIME = "banner_update_time";
    public static final String DEVICE_CHECK_COUNT = "device_check_count";
    public static final String KEY_CLIPBOARD_CHECK_TIME = "key_clipboard_check_time";
    public static final String KEY_LAST_CLEAN_TIME = "key_last_clean_time";
    public static final String KEY_LAST_JUNK_SCAN_TIME = "key_last_junk_scan_time";
    public static final String KEY_LAST_SCAN_TIME = "key_last_scan_time";
    public static final String KEY_NEW_INSTALL_SCAN_TIME = "key_new_install_scan_time";
    public static final String KEY_PASSWORD_ENABLED = "key_password_enabled";
    public static final String KEY_PERMISSION_GUIDE_CLICKED = "key_permission_guide_clicked";
    /**
     * KEY_REAL_TIME_PROTECT_TIME holds the same text, so the two names are interchangeable
     * wherever the string serves as a key or is compared with equals.
     */
    public static final String KEY_REAL_TIME_PROTECT_CHECK_TIME = "key_real_time_protect_check_time";
    /**
     * Its text equals realtimeKey, so both names address the same key.
     */
    public static final String KEY_REAL_TIME_PROTECT_ENABLED = "realtime_key";
    public static final String KEY_REAL_TIME_PROTECT_TIME = "key_real_time_protect_check_time";
    public static final String KEY_SECURITY_NOTICE_MUTED = "key_security_notice_muted";
    /**
     * Same text as KEY_UNKNOWN_WIFI_DONE; wherever used as a key, both names address one entry.
     */
    public static final String KEY_UNKNOWN_WIFI_CHECKED = "key_unknown_wifi_checked";
    public static final String KEY_UNKNOWN_WIFI_DONE = "key_unknown_wifi_checked";
    public static final String KEY_UNKNOWN_WIFI_SAFE = "key_unknown_wifi_safe";
    public static final String LAUNCH_COUNT = "launch_count";
    public static final String LOADING_CLOSE_TIME = "loading_close_time";
    public static final String autoExportKey = "auto_export_key";
    public static final String cloudScanKey = "cloud_scan_key";
    public static final String deepScanKey = "deep_scan_key";
    public static final String enabledKey = "enabled_key";
    /**
     * Built from KEY_LAST_SCAN_TIME, so it is still a compile-time constant and always equals that
     * key's text; editing KEY_LAST_SCAN_TIME changes both.
     */
    public static final String lastScanTimeKey = KEY_LAST_SCAN_TIME;
    public static final String lastUnlockTimeKey = "last_unlock_time_key";
    public static final String lastVirusScanTimeKey = "last_virus_scan_time_key";
    public static final String realtimeKey = "realtime_key";
    public static final String shortcutCreatedKey = "shortcut_created_key";
    public static final String wifiScanKey = "wifi_scan_key";
}
