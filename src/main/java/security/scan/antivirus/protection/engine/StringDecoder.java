/*
 * A pass-through: every scan-rule string goes to AesDecryptor.decrypt, and that result is returned
 * unchanged.
 */
package security.scan.antivirus.protection.engine;

/** Hidden path strings of the scan rules; they go through the same cipher as the engine's others. */
public class StringDecoder {
    public static String decode(String value) {
        return AesDecryptor.decrypt(value);
    }
}
