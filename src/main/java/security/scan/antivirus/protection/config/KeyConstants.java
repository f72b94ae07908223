package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.util2.AesCipher;

public class KeyConstants {
    public static final String keyConstant36 = AesCipher.decrypt("");
    public static final String keyConstant37 = AesCipher.decrypt("");
    public static final String keyConstant38 = AesCipher.decrypt("");

    public static final String API_URL = AesCipher.decrypt("");
}
