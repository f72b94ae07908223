/*
 * Decrypts AES/CBC/PKCS5Padding strings. The key is the SHA-256 digest of a fixed string, which
 * gives 32 bytes and so AES-256, and the IV comes from a fixed string. ByteUtil first turns the
 * input text into cipher bytes.
 */
package security.scan.antivirus.protection.ads;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    // Returns the input unchanged when it cannot be decrypted.
    public static String decrypt(String encryptedData) {
        String result = encryptedData;
        try {
            byte[] dataEncrypted = ByteUtil.toBytes(encryptedData);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, createKey(), createIv());

            byte[] resultBytes = cipher.doFinal(dataEncrypted);
            // The plaintext bytes are turned into text with the platform default charset.
            result = new String(resultBytes);
        } catch (Exception ex) {
        }
        return result;
    }

    static Key createKey() {
        Key key = null;
        try {
            // If the digest fails, the key stays null, cipher.init then throws, and decrypt
            // returns its input.
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest("keyasfz".getBytes("UTF-8"));
            key = new SecretKeySpec(keyBytes, "AES");
        } catch (Exception ex) {
        }
        return key;
    }

    static AlgorithmParameterSpec createIv() {
        AlgorithmParameterSpec iv = null;
        try {
            iv = new IvParameterSpec("123all*(&^&*6666".getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return iv;
    }

}
