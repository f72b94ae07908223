/*
 * Holds analytics event names, parameter keys and values as static strings. Each one is produced
 * by AesCipher.decrypt when the class is first initialized rather than written out in the source.
 */
package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.util2.AesCipher;

/** Analytics event names, parameter keys and values. */
public class ProtectionConstants {

    /**
     * All of these run once, in declaration order, during class initialization. An exception
     * thrown inside AesCipher.decrypt would therefore surface as a failure to initialize this
     * class on first access to any constant.
     */
    public static final String stringConstant1 = AesCipher.decrypt("");
    public static final String stringConstant7 = AesCipher.decrypt("");
    public static final String stringConstant12 = AesCipher.decrypt("");
    public static final String stringConstant25 = AesCipher.decrypt("");
    public static final String stringConstant44 = AesCipher.decrypt("");
    public static final String stringConstant45 = AesCipher.decrypt("");
    public static final String stringConstant56 = AesCipher.decrypt("");
    public static final String stringConstant61 = AesCipher.decrypt("");
    public static final String stringConstant65 = AesCipher.decrypt("");
    public static final String stringConstant68 = AesCipher.decrypt("");
    public static final String stringConstant70 = AesCipher.decrypt("");
    public static final String stringConstant71 = AesCipher.decrypt("");
    public static final String stringConstant77 = AesCipher.decrypt("");
    public static final String stringConstant78 = AesCipher.decrypt("");
}
