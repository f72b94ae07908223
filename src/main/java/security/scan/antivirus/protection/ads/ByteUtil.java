/*
 * Converts hex text, two digits per byte, into bytes.
 */
package security.scan.antivirus.protection.ads;

/**
 * Hex text to bytes; fails on any other text.
 */
public class ByteUtil {

    public static byte[] toBytes(String hex) {
        // Odd lengths and non-hex pairs throw; "ff" parses to 255, which the byte cast stores as
        // -1.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException(hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
