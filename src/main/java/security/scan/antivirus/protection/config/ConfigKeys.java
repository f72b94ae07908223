package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.nnnnun.CryptoUtil;

public class ConfigKeys {

    public static final String keyConstant01 = CryptoUtil.decrypt("");
    public static final String keyConstant02 = CryptoUtil.decrypt("");
    public static final String keyConstant03 = CryptoUtil.decrypt("");
    public static final String keyConstant04 = CryptoUtil.decrypt("");
    public static final String keyConstant05 = CryptoUtil.decrypt("");

    public static final String keyConstant06 = CryptoUtil.decrypt("");
    public static final String keyConstant07 = CryptoUtil.decrypt("");

    public static final String keyConstant08 = CryptoUtil.decrypt("");
    public static final String keyConstant09 = CryptoUtil.decrypt("");
    public static final String keyConstant10 = CryptoUtil.decrypt("");
    public static final String keyConstant11 = CryptoUtil.decrypt("");
    public static final String keyConstant12 = CryptoUtil.decrypt("");
    public static final String keyConstant13 = CryptoUtil.decrypt("");
    public static final String keyConstant14 = CryptoUtil.decrypt("");
    public static final String keyConstant15 = CryptoUtil.decrypt("");
    public static final String keyConstant16 = CryptoUtil.decrypt("");
    public static final String keyConstant17 = CryptoUtil.decrypt("");
    public static final String keyConstant18 = CryptoUtil.decrypt("");
    public static final String keyConstant19 = CryptoUtil.decrypt("");
    public static final String keyConstant20 = CryptoUtil.decrypt("");
    public static final String keyConstant21 = CryptoUtil.decrypt("");
    public static final String keyConstant22 = CryptoUtil.decrypt("");
    public static final String keyConstant23 = CryptoUtil.decrypt("");
    public static final String keyConstant24 = CryptoUtil.decrypt("");
    public static final String keyConstant25 = CryptoUtil.decrypt("");
    public static final String keyConstant26 = CryptoUtil.decrypt("");
    public static final String keyConstant27 = CryptoUtil.decrypt("");
    public static final String keyConstant28 = CryptoUtil.decrypt("");
    public static final String keyConstant29 = CryptoUtil.decrypt("");
    public static final String keyConstant30 = CryptoUtil.decrypt("");
    public static final String keyConstant31 = CryptoUtil.decrypt("");
    public static final String keyConstant32 = CryptoUtil.decrypt("");
    public static final String keyConstant33 = CryptoUtil.decrypt("");
    public static final String keyConstant34 = CryptoUtil.decrypt("");
    public static final String keyConstant35 = CryptoUtil.decrypt("");
}
