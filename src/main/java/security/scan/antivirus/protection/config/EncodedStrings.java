package security.scan.antivirus.protection.config;

import security.scan.antivirus.protection.util2.AesCipher;

public class EncodedStrings {

    public static final String decodedString01 = AesCipher.decrypt("");

    public static final String decodedString02 = AesCipher.decrypt("");

    public static final String decodedString03 = AesCipher.decrypt("");

    public static final String decodedString04 = AesCipher.decrypt("");

    public static final String decodedString05 = AesCipher.decrypt("");

    public static final String decodedString06 = AesCipher.decrypt("");

    public static final String decodedString07 = AesCipher.decrypt("");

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

    public static final String decodedString22 = AesCipher.decrypt("");

    public static final String decodedString23 = AesCipher.decrypt("");

    public static final String decodedString24 = AesCipher.decrypt("");

    public static final String decodedString25 = AesCipher.decrypt("");

    public static final String decodedString26 = AesCipher.decrypt("");

    public static final String decodedString27 = AesCipher.decrypt("");

    public static final String decodedString28 = AesCipher.decrypt("");

    public static final String decodedString29 = AesCipher.decrypt("");

    public static final String decodedString30 = AesCipher.decrypt("");

    public static final String decodedString31 = AesCipher.decrypt("");

    public static final String decodedString32 = AesCipher.decrypt("");

    public static final String decodedString33 = AesCipher.decrypt("");

    public static final String decodedString34 = AesCipher.decrypt("");

    public static final String decodedString35 = AesCipher.decrypt("");

    public static final String decodedString36 = AesCipher.decrypt("");

    public static final String decodedString37 = AesCipher.decrypt("");

    public static final String decodedString38 = AesCipher.decrypt("");

    public static final String decodedString39 = AesCipher.decrypt("");

    public static final String decodedString40 = AesCipher.decrypt("");

    public static final String decodedString41 = AesCipher.decrypt("");

    public static final String decodedString42 = AesCipher.decrypt("");

    public static final String decodedString43 = AesCipher.decrypt("");

    public static final String decodedString44 = AesCipher.decrypt("");

    public static final String decodedString45 = AesCipher.decrypt("");

    public static final String decodedString46 = AesCipher.decrypt("");

    public static final String decodedString47 = AesCipher.decrypt("");

    public static final String decodedString48 = AesCipher.decrypt("");

    public static final String decodedString49 = AesCipher.decrypt("");

    public static final String decodedString50 = AesCipher.decrypt("");
}
