package security.scan.antivirus.protection.engine;

import java.util.ArrayList;
import java.util.List;

public class DefaultSuffixes {
    public static List<String> defaultSuffixes(){
        List<String> endWhiteListExtension = new ArrayList<>();
        endWhiteListExtension.add(AesDecryptor.decrypt(""));
        endWhiteListExtension.add(AesDecryptor.decrypt(""));
        endWhiteListExtension.add(AesDecryptor.decrypt(""));
        endWhiteListExtension.add(AesDecryptor.decrypt(""));
        endWhiteListExtension.add(AesDecryptor.decrypt(""));
        return endWhiteListExtension;
    }
}
