package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.nnnnun.CryptoUtil;

public class EncodedStrings {

    public static final String decodedString01 = CryptoUtil.decrypt("");

    public static final String decodedString02 = CryptoUtil.decrypt("");

    public static final String decodedString03 = CryptoUtil.decrypt("");

    public static final String decodedString04 = CryptoUtil.decrypt("");

    public static final String decodedString05 = CryptoUtil.decrypt("");

    public static final String decodedString06 = CryptoUtil.decrypt("");

    public static final String decodedString07 = CryptoUtil.decrypt("");

    public static final String decodedString08 = CryptoUtil.decrypt("");

    public static final String decodedString09 = CryptoUtil.decrypt("");

    public static final String decodedString10 = CryptoUtil.decrypt("");

    public static final String decodedString11 = CryptoUtil.decrypt("");

    public static final String decodedString12 = CryptoUtil.decrypt("");

    public static final String decodedString13 = CryptoUtil.decrypt("");

    public static final String decodedString14 = CryptoUtil.decrypt("");

    public static final String decodedString15 = CryptoUtil.decrypt("");

    public static final String decodedString16 = CryptoUtil.decrypt("");

    public static final String decodedString17 = CryptoUtil.decrypt("");

    public static final String decodedString18 = CryptoUtil.decrypt("");

    public static final String decodedString19 = CryptoUtil.decrypt("");

    public static final String decodedString20 = CryptoUtil.decrypt("");

    public static final String decodedString21 = CryptoUtil.decrypt("");

    public static final String decodedString22 = CryptoUtil.decrypt("");

    public static final String decodedString23 = CryptoUtil.decrypt("");

    public static final String decodedString24 = CryptoUtil.decrypt("");

    public static final String decodedString25 = CryptoUtil.decrypt("");

    public static final String decodedString26 = CryptoUtil.decrypt("");

    public static final String decodedString27 = CryptoUtil.decrypt("");

    public static final String decodedString28 = CryptoUtil.decrypt("");

    public static final String decodedString29 = CryptoUtil.decrypt("");

    public static final String decodedString30 = CryptoUtil.decrypt("");

    public static final String decodedString31 = CryptoUtil.decrypt("");

    public static final String decodedString32 = CryptoUtil.decrypt("");

    public static final String decodedString33 = CryptoUtil.decrypt("");

    public static final String decodedString34 = CryptoUtil.decrypt("");

    public static final String decodedString35 = CryptoUtil.decrypt("");

    public static final String decodedString36 = CryptoUtil.decrypt("");

    public static final String decodedString37 = CryptoUtil.decrypt("");

    public static final String decodedString38 = CryptoUtil.decrypt("");

    public static final String decodedString39 = CryptoUtil.decrypt("");

    public static final String decodedString40 = CryptoUtil.decrypt("");

    public static final String decodedString41 = CryptoUtil.decrypt("");

    public static final String decodedString42 = CryptoUtil.decrypt("");

    public static final String decodedString43 = CryptoUtil.decrypt("");

    public static final String decodedString44 = CryptoUtil.decrypt("");

    public static final String decodedString45 = CryptoUtil.decrypt("");

    public static final String decodedString46 = CryptoUtil.decrypt("");

    public static final String decodedString47 = CryptoUtil.decrypt("");

    public static final String decodedString48 = CryptoUtil.decrypt("");

    public static final String decodedString49 = CryptoUtil.decrypt("");

    public static final String decodedString50 = CryptoUtil.decrypt("");
}
