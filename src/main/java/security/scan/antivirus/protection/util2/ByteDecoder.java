/*
 * Converts bytes to Base64 text and back using the NO_WRAP flag, so the encoded text is one
 * unbroken line; both methods are static and keep no state.
 */
package security.scan.antivirus.protection.util2;

import android.util.Base64;

/**
 * Base64 text to bytes and back, as AesCipher's cipher text is carried.
 */
public class ByteDecoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
