/*
 * Supplies shared string keys. Most come from AesCipher.decrypt, run once when the class is first
 * initialized; the last group also holds a few plain literals. ItemListProvider uses the numbered
 * constants both as map keys and as list items, so their values decide which built-in list each
 * category gets.
 */
package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.util2.AesCipher;

public class ConfigKeys {

    /**
     * ItemListProvider uses these as HashMap keys, so if two constants produce equal strings, the
     * later put replaces the earlier one's list.
     */
    public static final String keyConstant01 = AesCipher.decrypt("");
    public static final String keyConstant02 = AesCipher.decrypt("");
    public static final String keyConstant03 = AesCipher.decrypt("");
    public static final String keyConstant04 = AesCipher.decrypt("");
    public static final String keyConstant05 = AesCipher.decrypt("");

    /**
     * keyConstant06 is a primary-rule key and keyConstant07 is the only tertiary-rule key.
     */
    public static final String keyConstant06 = AesCipher.decrypt("");
    public static final String keyConstant07 = AesCipher.decrypt("");

    public static final String keyConstant08 = AesCipher.decrypt("");
    public static final String keyConstant09 = AesCipher.decrypt("");
    /**
     * keyConstant10 acts as a marker: ItemListProvider.isUsable rejects any list that contains it,
     * and the built-in rule for keyConstant28 holds only this value, so that category's fallback
     * list is never usable.
     */
    public static final String keyConstant10 = AesCipher.decrypt("");
    public static final String keyConstant11 = AesCipher.decrypt("");
    public static final String keyConstant12 = AesCipher.decrypt("");
    public static final String keyConstant13 = AesCipher.decrypt("");
    public static final String keyConstant14 = AesCipher.decrypt("");
    public static final String keyConstant15 = AesCipher.decrypt("");
    public static final String keyConstant16 = AesCipher.decrypt("");
    public static final String keyConstant17 = AesCipher.decrypt("");
    public static final String keyConstant18 = AesCipher.decrypt("");
    public static final String keyConstant19 = AesCipher.decrypt("");
    public static final String keyConstant20 = AesCipher.decrypt("");
    public static final String keyConstant21 = AesCipher.decrypt("");
    public static final String keyConstant22 = AesCipher.decrypt("");
    public static final String keyConstant23 = AesCipher.decrypt("");
    public static final String keyConstant24 = AesCipher.decrypt("");
    public static final String keyConstant25 = AesCipher.decrypt("");
    public static final String keyConstant26 = AesCipher.decrypt("");
    public static final String keyConstant27 = AesCipher.decrypt("");
    public static final String keyConstant28 = AesCipher.decrypt("");
    public static final String keyConstant29 = AesCipher.decrypt("");
    public static final String keyConstant30 = AesCipher.decrypt("");
    public static final String keyConstant31 = AesCipher.decrypt("");
    public static final String keyConstant32 = AesCipher.decrypt("");
    /**
     * keyConstant34 is the single item of the tertiary list, and keyConstant33 is a primary-rule
     * key.
     */
    public static final String keyConstant33 = AesCipher.decrypt("");
    public static final String keyConstant34 = AesCipher.decrypt("");
    public static final String keyConstant35 = AesCipher.decrypt("");

    /**
     * These keys are fixed literals, unlike the decrypted constants above, so their values never
     * depend on AesCipher.
     */
    public static final String BANNER_AD_ID = "banner_ad_id";
    public static final String BOOST_AD_KEY = "boost_ad_key";
    public static final String FIRST_RUN_AD_KEY = "first_run_ad_key";
    public static final String LOADING_AD_KEY = "loading_ad_key";
    /**
     * Decrypted at class initialization like the numbered constants.
     */
    public static final String SAFE_RESULT_HASH = AesCipher.decrypt("");
    public static final String SAFE_RESULT_PACKAGE = AesCipher.decrypt("");
    public static final String adMobProvider = "ad_mob_provider";
}
