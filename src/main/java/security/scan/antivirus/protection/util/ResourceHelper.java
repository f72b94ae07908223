/*
 * Static shortcuts that read strings, colors and drawables through the APC application context, so
 * callers need no Context of their own; they use the Resources overloads that take no theme.
 */
package security.scan.antivirus.protection.util;

import android.graphics.drawable.Drawable;

import security.scan.antivirus.protection.app.APC;

public class ResourceHelper {

    public static String getString(int resourceId) {
        return APC.getInstance().getString(resourceId);
    }

    public static int getColor(int resourceId) {
        return APC.getInstance().getResources().getColor(resourceId);
    }

    public static Drawable getDrawable(int resourceId) {
        return APC.getInstance().getResources().getDrawable(resourceId);
    }
}
