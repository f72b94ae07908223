/*
 * Bitwise helpers for int flag sets: testing, setting and clearing bits, where hasFlag is true
 * when any bit of flag is also set in state and that AND is positive.
 */
package security.scan.antivirus.protection.util;

public class BitUtils {

    public static boolean hasFlag(int state, int flag) {
        return (state & flag) > 0;
    }

    public static int combineFlags(int flag1, int flag2) {
        return flag1 | flag2;
    }

    public static int clearFlags(int flag1, int flag2) {
        return flag1 & (~flag2);
    }

    public static void noop() {
    }
}
