/*
 * Holds ad unit id strings in static fields. The numbered ids are public and not final, so any
 * code can reassign them while the app runs; the two final ids are fixed once the class is
 * initialized.
 */
package security.scan.antivirus.protection.config;

// Ad unit ids
import security.scan.antivirus.protection.util2.AesCipher;

public class AdUnitIds {

    public static String adUnitId01 = "YOUR_AD_UNIT_ID_01";

    public static String adUnitId02 = "YOUR_AD_UNIT_ID_02";

    public static String adUnitId03 = "YOUR_AD_UNIT_ID_03";

    public static String adUnitId04 = "YOUR_AD_UNIT_ID_04";

    public static String adUnitId05 = "YOUR_AD_UNIT_ID_05";

    public static String adUnitId06 = "YOUR_AD_UNIT_ID_06";

    /**
     * Copies the value adUnitId01 holds when the class initializes; reassigning adUnitId01 later
     * does not change this field.
     */
    public static String adUnitId07 = AdUnitIds.adUnitId01;

    public static String adUnitId08 = "YOUR_AD_UNIT_ID_08";

    public static String adUnitId09 = "YOUR_AD_UNIT_ID_09";

    public static String adUnitId10 = "YOUR_AD_UNIT_ID_10";

    public static String adUnitId11 = "YOUR_AD_UNIT_ID_11";

    public static String adUnitId12 = "YOUR_AD_UNIT_ID_12";

    public static String adUnitId13 = "YOUR_AD_UNIT_ID_13";

    public static String adUnitId14 = "YOUR_AD_UNIT_ID_14";

    public static String adUnitId15 = "YOUR_AD_UNIT_ID_15";

    public static String adUnitId16 = "YOUR_AD_UNIT_ID_16";

    /**
     * Both values are computed by AesCipher.decrypt during class initialization; if that call
     * throws, the class fails to initialize and every later use of it fails too.
     */
    public static final String SECURITY_RESULT = AesCipher.decrypt("");
    public static final String defaultRewardedUnitId = AesCipher.decrypt("");
}
