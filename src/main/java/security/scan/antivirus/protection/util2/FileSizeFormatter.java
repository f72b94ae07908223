/*
 * Formats a byte count as a short localized string of a number and a unit, joined by a resource
 * template. While the value exceeds 900, it is divided by 1024 and the unit steps up from bytes
 * toward petabytes. The magnitude of the result and the isLastDecimal flag then decide how many
 * decimals are shown.
 */
package security.scan.antivirus.protection.util2;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * 格式大小
 */
public class FileSizeFormatter {
    public static DecimalFormat integerFormat  			= new DecimalFormat("0");
    public static DecimalFormat oneDecimalFormat 	= new DecimalFormat("0.0");
    public static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");


    /**
     * Returns "" for a null context and "0B" for a size of zero or less.
     */
    public static String formatFileSize(Context context, long size, boolean isLastDecimal, String...args){
        String res = "";
        if(null==context)
            return res;
        if(size > 0.0f){
            float scaled = (float)size;
            int unitRes = security.scan.antivirus.protection.resource.Res.ByteUnits.byteShort;
            // The threshold of 900 rather than 1024 switches units early: 1000 bytes becomes
            // 1000/1024 = 0.98 KB instead of 1000 B.
            if(scaled > 900){
                unitRes = security.scan.antivirus.protection.resource.Res.ByteUnits.kilobyteShort;
                scaled /= 1024;
            }
            if(scaled > 900) {
                unitRes = security.scan.antivirus.protection.resource.Res.ByteUnits.megabyteShort;
                scaled /= 1024;
            }
            if(scaled > 900){
                unitRes = security.scan.antivirus.protection.resource.Res.ByteUnits.gigabyteShort;
                scaled /= 1024;
            }
            if(scaled > 900){
                unitRes = security.scan.antivirus.protection.resource.Res.ByteUnits.terabyteShort;
                scaled /= 1024;
            }
            if(scaled > 900){
                unitRes = security.scan.antivirus.protection.resource.Res.ByteUnits.petabyteShort;
                scaled /= 1024;
            }
            String value;
            // A value below 1 only appears right after a unit step, between about 0.88 and 1, and
            // is shown with two decimals.
            if(scaled < 1){
                value = String.format("%.2f" , scaled);
            } else if(scaled < 10){
                // From 1 to under 100, isLastDecimal picks one decimal over two: 5,242,880 bytes
                // is 5120 KB, then 5.0 MB, shown as "5.0" or "5.00".
                if(isLastDecimal){
                    value = String.format("%.1f" , scaled);
                }else{
                    value = String.format("%.2f" , scaled);
                }
            } else if(scaled < 100){
                if(isLastDecimal){
                    value = String.format("%.1f" , scaled);
                }else{
                    value = String.format("%.2f" , scaled);
                }
            } else{
                // From 100 up, the value is rounded to a whole number.
                value = String.format("%.0f" , scaled);
            }

            // The fileSizeSuffix template takes the number and the unit text as its two format
            // arguments.
            res = context.getResources().getString(security.scan.antivirus.protection.resource.Res.ByteUnits.fileSizeSuffix, value, context.getString(unitRes));
        } else {
            // Sizes of zero or below skip the template and give the fixed text "0B".
            res = String.format("%dB", 0);
        }

        return res;
    }


}
