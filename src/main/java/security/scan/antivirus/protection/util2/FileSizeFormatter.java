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


    public static String formatFileSize(Context context, long size, boolean isLastDecimal, String...args){
        String res = "";
        if(null==context)
            return res;
        if(size > 0.0f){
            float tmp = (float)size;
            int index = security.scan.antivirus.protection.resource.Res.ByteUnits.byteShort;
            if(tmp > 900){
                index = security.scan.antivirus.protection.resource.Res.ByteUnits.kilobyteShort;
                tmp /= 1024;
            }
            if(tmp > 900) {
                index = security.scan.antivirus.protection.resource.Res.ByteUnits.megabyteShort;
                tmp /= 1024;
            }
            if(tmp > 900){
                index = security.scan.antivirus.protection.resource.Res.ByteUnits.gigabyteShort;
                tmp /= 1024;
            }
            if(tmp > 900){
                index = security.scan.antivirus.protection.resource.Res.ByteUnits.terabyteShort;
                tmp /= 1024;
            }
            if(tmp > 900){
                index = security.scan.antivirus.protection.resource.Res.ByteUnits.petabyteShort;
                tmp /= 1024;
            }
            String value;
            if(tmp < 1){
                value = String.format("%.2f" , tmp);
            } else if(tmp < 10){
                if(isLastDecimal){
                    value = String.format("%.1f" , tmp);
                }else{
                    value = String.format("%.2f" , tmp);
                }
            } else if(tmp < 100){
                if(isLastDecimal){
                    value = String.format("%.1f" , tmp);
                }else{
                    value = String.format("%.2f" , tmp);
                }
            } else{
                value = String.format("%.0f" , tmp);
            }

            res = context.getResources().getString(security.scan.antivirus.protection.resource.Res.ByteUnits.fileSizeSuffix, value, context.getString(index));
        } else {
            res = String.format("%dB", 0);
        }

        return res;
    }


}
