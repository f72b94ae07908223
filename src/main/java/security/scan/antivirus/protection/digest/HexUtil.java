/*
 * Formats bytes as uppercase hex with a colon after every two digits; PackageScanner uses it for
 * certificate SHA-1 fingerprints.
 */
package security.scan.antivirus.protection.digest;

import java.math.BigInteger;

public class HexUtil {

    public static String toHex(byte [] bytes){
        BigInteger bigInteger = new BigInteger(1, bytes);
        // Width of two digits per byte keeps leading zeros: {0x0A, 0xFF} gives 0AFF, then
        // insertColons makes 0A:FF.
        String hex = String.format("%0" + (bytes.length << 1) + "X", bigInteger);
        return insertColons(hex);
    }

    public static String insertColons(final String hexSignature) {
        char[] chars = hexSignature.toCharArray();
        int pos = 0;
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            if (pos == 2) {
                sb.append(":").append(c);
                pos = 1;
            } else {
                sb.append(c);
                pos++;
            }
        }
        return sb.toString();
    }
}
