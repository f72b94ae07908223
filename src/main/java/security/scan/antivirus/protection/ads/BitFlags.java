package security.scan.antivirus.protection.ads;

public class BitFlags {
    /**
     * True when flags and flag share a set bit; for example hasFlag(6, 4) is true and hasFlag(6,
     * 1) is false.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) > 0;
    }
}
