/*
 * Turns hex-encoded AES ciphertext back into text, using a key and IV that are built once and then
 * cached in static fields. decrypt decodes the hex, runs AES in CBC mode with PKCS5 padding using
 * getKey and getIv, and builds a String from the plaintext bytes. If any step throws, the input
 * string is returned unchanged.
 */
package security.scan.antivirus.protection.engine;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    /**
     * Set lazily by getKey and stays null until the first successful call.
     */
    private static Key key;
    private static AlgorithmParameterSpec iv;

    public static String decrypt(String value) {

        try {
            byte[] encrypted = HexUtil.decode(value);
            javax.crypto.Cipher encipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            encipher.init(javax.crypto.Cipher.DECRYPT_MODE, getKey(), getIv());
            byte[] decrypted = encipher
                    .doFinal(encrypted);
            // Uses the platform default charset to turn the plaintext bytes into text.
            value = new String(decrypted);
        } catch (Exception e) {
        }
        return value;
    }

    static Key getKey() {
        if (key != null) {
            return key;
        }
        try {
            // The key is the 32-byte SHA-256 digest of a fixed passphrase, which gives AES-256
            // sized key material.
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] bSharedKey = null;
            try {
                bSharedKey = sha.digest("<AES_KEY>".getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            key = new SecretKeySpec(bSharedKey, "AES");

        } catch (Exception e) {
        }
        return key;
    }

    static AlgorithmParameterSpec getIv() {
        if (iv != null) {
            return iv;
        }
        try {
            // The IV bytes are the UTF-8 encoding of a fixed string; CBC needs exactly 16 of them,
            // or init in decrypt throws and decrypt returns its input.
            iv = new javax.crypto.spec.IvParameterSpec("<AES_IV>"
                    .getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }
        return iv;
    }
}
