/*
 * Reads two hex digits per byte, high digit first, in either case: "4a" gives 4 << 4 | 10 = 74.
 * Null input also gives an empty array, so callers never get null.
 */
package security.scan.antivirus.protection.engine;

/** Hex text to bytes; odd-length or non-hex text gives an empty array. */
class HexUtil {
    static byte[] decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
