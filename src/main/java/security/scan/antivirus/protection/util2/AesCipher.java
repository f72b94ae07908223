/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key is the SHA-256
 * digest of secretKeyText, and the IV is the UTF-8 bytes of ivText. Ciphertext goes through
 * ByteDecoder to and from text. On any failure each public method returns its input unchanged, so
 * a caller cannot tell a failure from a result by its type.
 */
package security.scan.antivirus.protection.util2;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES
 */
public class AesCipher {
    /**
     * Hashed before use, so text of any length yields a 32-byte key.
     */
    public static String secretKeyText = "YOUR_AES_KEY";
    /**
     * Its UTF-8 bytes must be exactly 16 long, the AES block size, or cipher init throws and the
     * methods return their input.
     */
    public static String ivText = "YOUR_IV_16_BYTES";

    /**
     * 解密，失败时返回原文
     */
    public static String decrypt(String encryptText) {
        try {
            byte[] cipherBytes = ByteDecoder.decode(encryptText);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, buildSecretKey(), buildIv());
            // A wrong key, wrong IV or bad padding makes doFinal throw, which leads to the
            // fallback below.
            byte[] plainBytes = cipher.doFinal(cipherBytes);
            return new String(plainBytes);
        } catch (Exception ignored) { }
        return encryptText;
    }

    /**
     * 加密，失败时返回原文
     */
    public static String encrypt(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, buildSecretKey(), buildIv());
            return ByteDecoder.encode(cipher.doFinal(plainText.getBytes("UTF-8")));
        } catch (Exception ignored) { }
        return plainText;
    }

    /**
     * SHA-256 gives 32 bytes, so this is an AES-256 key; on failure it returns null, which makes
     * init throw in the callers.
     */
    static Key buildSecretKey() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(secretKeyText.getBytes("UTF-8"));
            return new SecretKeySpec(bytes, "AES");
        } catch (Exception ignored) { }
        return null;
    }

    static AlgorithmParameterSpec buildIv() {
        try {
            return new IvParameterSpec(ivText.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ignored) { }
        return null;
    }
}
