/*
 * Builds display strings: sizes through FileSizeFormatter or split here into number and unit, plus
 * integer and percent texts.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;

import java.util.Locale;

import security.scan.antivirus.protection.resource.Res;
import security.scan.antivirus.protection.util2.FileSizeFormatter;

/**
 * Number, percent and byte-size texts for the screens. Sizes use the same 900-step units as
 * FileSizeFormatter.
 */
public class SizeFormatter {

    public static String formatSize(Context context, long size, boolean isLastDecimal, String... args) {
        return FileSizeFormatter.formatFileSize(context, size, isLastDecimal, args);
    }

    /** {number, unit}, e.g. {"1.5", "MB"}, for screens that style the two apart. */
    public static String[] formatSizeParts(Context context, long size, boolean isLastDecimal) {
        int[] units = {Res.ByteUnits.byteShort, Res.ByteUnits.kilobyteShort, Res.ByteUnits.megabyteShort,
                Res.ByteUnits.gigabyteShort, Res.ByteUnits.terabyteShort, Res.ByteUnits.petabyteShort};
        // Negative sizes are clamped to 0, and the value stays a float through the divisions.
        float value = Math.max(0, size);
        int index = 0;
        // Divides by 1024 while the value exceeds 900, so 950 bytes show as 0.93 KB rather than
        // 950 B; the loop stops at petabytes however large the size.
        while (value > 900 && index < units.length - 1) {
            value /= 1024;
            index++;
        }
        String number;
        // Bytes and values of 100 or more get no decimals; other values get one decimal when
        // isLastDecimal is set, else two, so 1536 bytes give 1.5 or 1.50 KB.
        if (index == 0 || value >= 100) {
            number = String.format(Locale.getDefault(), "%.0f", value);
        } else {
            number = String.format(Locale.getDefault(), isLastDecimal ? "%.1f" : "%.2f", value);
        }
        return new String[]{number, context.getString(units[index])};
    }

    public static String formatPair(String number, String unit) {
        // Joins the two with no space between number and unit.
        return number + unit;
    }

    public static String formatInt(int value) {
        return String.format(Locale.getDefault(), "%d", value);
    }

    public static String formatPercent(String number) {
        return number + "%";
    }
}
