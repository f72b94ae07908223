/*
 * Holds service URLs and a key, each produced by AesCipher.decrypt once when the class is first
 * initialized.
 */
package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.util2.AesCipher;

public class KeyConstants {
    public static final String SCAN_API_URL = AesCipher.decrypt("");
    public static final String GAME_LIST_API_URL = AesCipher.decrypt("");
    public static final String FLURRY_API_KEY = AesCipher.decrypt("");

    public static final String API_URL = AesCipher.decrypt("");
}
