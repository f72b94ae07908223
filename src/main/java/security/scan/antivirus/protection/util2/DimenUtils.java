/*
 * Pixel helpers: the status bar height, read from the platform's internal dimension resource, and
 * a dp-to-px conversion.
 */
package security.scan.antivirus.protection.util2;

import android.content.Context;

public class DimenUtils {

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Reflection on the internal R$dimen class gives the resource id; any failure leaves
            // height at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            int resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(obj).toString());
            height = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception ignored) {
        }
        return height;
    }

    /**
     * 密度
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5.0, which gives 5.
        return (int) (dp * density + 0.5f);
    }

}
