/*
 * Returns a new mutable list of five default suffixes on each call, each one obtained through
 * AesDecryptor.decrypt.
 */
package security.scan.antivirus.protection.engine;

import java.util.ArrayList;
import java.util.List;

public class DefaultSuffixes {
    public static List<String> defaultSuffixes(){
        List<String> suffixes = new ArrayList<>();
        suffixes.add(AesDecryptor.decrypt(""));
        suffixes.add(AesDecryptor.decrypt(""));
        suffixes.add(AesDecryptor.decrypt(""));
        suffixes.add(AesDecryptor.decrypt(""));
        suffixes.add(AesDecryptor.decrypt(""));
        return suffixes;
    }
}
