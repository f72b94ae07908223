/*
 * Holds the string ids of the byte units, from smallest to largest, plus the size format.
 */
package security.scan.antivirus.protection.resource;

import security.scan.antivirus.protection.R;

/**
 * Resource ids grouped by use.
 */
public class Res {
    /** Short byte unit names and the "value unit" format of a file size. */
    public static class ByteUnits {
        /**
         * formatSizeParts picks one of the six unit names by how many times it divided by 1024,
         * for example index 0 for byteShort and 2 for megabyteShort; fileSizeSuffix is not among
         * them.
         */
        public static final int byteShort = R.string.byte_short;
        public static final int kilobyteShort = R.string.kilobyte_short;
        public static final int megabyteShort = R.string.megabyte_short;
        public static final int gigabyteShort = R.string.gigabyte_short;
        public static final int terabyteShort = R.string.terabyte_short;
        public static final int petabyteShort = R.string.petabyte_short;
        public static final int fileSizeSuffix = R.string.file_size_suffix;
    }
}
