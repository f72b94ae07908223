/*
 * Converts dp to pixels by density and rounds to nearest: 10 dp at density 2.75 gives 27.5, plus
 * 0.5, truncated to 28.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;

public class DimenUtil {

    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
