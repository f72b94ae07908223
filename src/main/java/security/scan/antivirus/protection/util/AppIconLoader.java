/*
 * Loads installed apps' icons by package name through the package manager of the APC singleton and
 * keeps them in one process-wide LRU cache that getAppIcon and showAppIconOrDefault both read
 * first. On a cache miss, a bitmap icon is scaled to a square of AdSafety.dpToPx(40) pixels per
 * side before it is cached. Other drawables are rasterized at their intrinsic size through
 * drawableToBitmap in getAppIcon, or set on the view uncached in showAppIconOrDefault. The cache
 * is measured in bytes, with a budget of one sixteenth of the VM's maximum heap.
 */
package security.scan.antivirus.protection.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import security.scan.antivirus.protection.app.APC;

public class AppIconLoader {

    /**
     * With a 256 MB heap limit the cache holds at most 16 MB of pixel data, and entries past that
     * are evicted least recently used first.
     */
    private static LruCache<String, Bitmap> iconCache = new LruCache<String, Bitmap>((int) Runtime.getRuntime().maxMemory() / 16) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Returning the byte count makes the capacity a byte total rather than an entry count.
            return bitmapSize(key, bitmap);
        }

        protected int bitmapSize(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * Returns null when StringUtils reports the name empty, or when the lookup throws (for example
     * for a package that is not installed), because the exception is swallowed and bitmap is still
     * null.
     */
    public static Bitmap getAppIcon(String pkgName) {
        if (StringUtils.isEmpty(pkgName)) {
            return null;
        }
        Bitmap bitmap = iconCache.get(pkgName);
        if (bitmap != null) {
            return bitmap;
        }

        try {
            PackageManager pm = APC.getInstance().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_ACTIVITIES);

            Drawable drawable = appInfo.loadIcon(pm);
            if (drawable instanceof BitmapDrawable) {
                Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
                // The filter flag is false, so no bilinear smoothing is done, and a non-square
                // source is stretched to the square size.
                bitmap = Bitmap.createScaledBitmap(srcBitmap,
                        AdSafety.dpToPx(40), AdSafety.dpToPx(40), false);
                iconCache.put(pkgName, bitmap);
            } else {
                // This branch caches the drawable at its intrinsic size, so entries from it can
                // differ in size from the scaled entries above.
                bitmap = drawableToBitmap(drawable);
                iconCache.put(pkgName, bitmap);
            }
        } catch (Exception e) {

        }

        return bitmap;
    }

    public static void showAppIcon(String pkgName, ImageView imageView) {
        showAppIconOrDefault(pkgName, imageView, true);
    }

    /**
     * useDefault only governs the exception path. An empty name always gets the system default
     * icon, and a null view does nothing.
     */
    public static void showAppIconOrDefault(String pkgName, ImageView imageView, boolean useDefault) {
        if (imageView == null) {
            return;
        }

        if (TextUtils.isEmpty(pkgName)) {
            imageView.setImageResource(android.R.drawable.sym_def_app_icon);
            return;
        }

        Bitmap bitmap = iconCache.get(pkgName);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        try {
            PackageManager pm = APC.getInstance().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            Drawable drawable = appInfo.loadIcon(pm);
            if (drawable instanceof BitmapDrawable) {
                Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
                bitmap = Bitmap.createScaledBitmap(srcBitmap,
                        AdSafety.dpToPx(40), AdSafety.dpToPx(40), false);
                imageView.setImageBitmap(bitmap);
                iconCache.put(pkgName, bitmap);
            } else {
                // Non-bitmap icons are not cached here, so each later call for that package
                // repeats the package-manager lookup.
                imageView.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            if (useDefault) {
                imageView.setImageResource(android.R.drawable.sym_def_app_icon);
            }
        }

    }

    /**
     * A BitmapDrawable with a bitmap is returned as its own bitmap. Any other drawable is drawn
     * into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // A drawable with no intrinsic size reports -1 for these values, so it falls to the 1×1
        // branch and yields a single pixel.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or draw would use whatever bounds the drawable already
        // had, possibly empty, and leave the bitmap blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
