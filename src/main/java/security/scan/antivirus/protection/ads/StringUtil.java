/*
 * Treats null and zero-length text as empty; a string of spaces counts as not empty.
 */
package security.scan.antivirus.protection.ads;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return (text == null || text.isEmpty());
    }

}
