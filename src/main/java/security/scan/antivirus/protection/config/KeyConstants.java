package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.nnnnun.CryptoUtil;

public class KeyConstants {
    public static final String keyConstant36 = CryptoUtil.decrypt("");
    public static final String keyConstant37 = CryptoUtil.decrypt("");
    public static final String keyConstant38 = CryptoUtil.decrypt("");
}
