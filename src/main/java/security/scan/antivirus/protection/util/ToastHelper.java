/*
 * Shows short messages on the main thread from any thread: each method runs its work directly when
 * Threads.isMainThread() is true and otherwise posts the same work through Threads.post.
 * showShortToastRes, showToastWithContext and showShortToastText share currentToast and cancel it
 * before showing a new one, so only the newest of their toasts stays visible; showToastRes and
 * showToastText leave it alone. showFloatingText instead adds a TextView as an overlay window and
 * removes it after a delay.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.executor2.Threads;

public class ToastHelper {
    /**
     * Fetched once at class load from the APC context, so the APC instance must exist before this
     * class is first used. overlayParams is built by the first floating text and reused after
     * that.
     */
    private static WindowManager windowManager = (WindowManager) APC.getInstance().getSystemService(Context.WINDOW_SERVICE);
    private static WindowManager.LayoutParams overlayParams = null;
    public static void showToastRes(final int resId, final int length) {
        if (Threads.isMainThread()) {
            Toast toast = Toast.makeText(APC.getInstance(), ResourceHelper.getString(resId), length);
            toast.show();
        } else {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(APC.getInstance(), ResourceHelper.getString(resId), length);
                    toast.show();
                }
            });
        }
    }

    public static void showToastText(final String text, final int length) {
        if (Threads.isMainThread()) {
            Toast toast = Toast.makeText(APC.getInstance(), text, length);
            toast.show();
        } else {

            Threads.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(APC.getInstance(), text, length);
                    toast.show();
                }
            });
        }
    }

    /**
     * Always posts, even from the main thread, so overlayParams and the WindowManager are only
     * touched inside posted work. length is the delay passed to Threads.postDelayed before the
     * view is removed, not a Toast length constant. Any exception while building or adding the
     * view, for example when the overlay window type is not allowed, is swallowed and nothing is
     * shown.
     */
    public static void showFloatingText(final int resId, final int length) {
        Threads.post(new Runnable() {
            @Override
            public void run() {
                if (overlayParams == null) {
                    overlayParams = new WindowManager.LayoutParams();
                    overlayParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    overlayParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    overlayParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
                    overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    overlayParams.format = PixelFormat.RGBA_8888;
                    // The y offset is 64 dp converted to pixels by AdSafety.dpToPx and counts up
                    // from the bottom because of the BOTTOM gravity.
                    overlayParams.type = StatusBarUtils.getOverlayWindowType();
                    overlayParams.y = AdSafety.dpToPx(64);
                }

                try {
                    final TextView view = new TextView(APC.getInstance());
                    view.setMaxLines(2);
                    view.setGravity(Gravity.CENTER_HORIZONTAL);
                    view.setEllipsize(TextUtils.TruncateAt.END);
                    view.setText(resId);
                    int toastPaddingVertical = AppWhitelist.toastPaddingVertical;
                    int toastPaddingHorizontal = AppWhitelist.toastPaddingHorizontal;
                    view.setPadding(toastPaddingHorizontal, toastPaddingVertical, toastPaddingHorizontal, toastPaddingVertical);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    view.setTextColor(ResourceHelper.getColor(R.color.hd));
                    view.setBackgroundResource(R.drawable.cu);
                    windowManager.addView(view, overlayParams);

                    // Removal targets the view instance captured here, so each call removes only
                    // its own view.
                    Threads.postDelayed(length, new Runnable() {
                        @Override
                        public void run() {
                            windowManager.removeViewImmediate(view);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Holds the last toast shown by the cancel-and-replace methods. Every access happens either
     * after isMainThread() is true or inside posted work.
     */
    private static Toast currentToast = null;

    public static void showShortToastRes(final int resId) {

        if (Threads.isMainThread()) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = Toast.makeText(APC.getInstance(), ResourceHelper.getString(resId), Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if (currentToast != null) {
                        currentToast.cancel();
                    }
                    currentToast = Toast.makeText(APC.getInstance(), ResourceHelper.getString(resId), Toast.LENGTH_SHORT);
                    currentToast.show();
                }
            });
        }
    }

    /**
     * Works like showShortToastRes but builds the toast on the given context; the text still comes
     * from the APC resources through ResourceHelper.
     */
    public static void showToastWithContext(final Context context, final int resId) {

        if (Threads.isMainThread()) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = Toast.makeText(context, ResourceHelper.getString(resId), Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if (currentToast != null) {
                        currentToast.cancel();
                    }
                    currentToast = Toast.makeText(context, ResourceHelper.getString(resId), Toast.LENGTH_SHORT);
                    currentToast.show();
                }
            });
        }
    }

    /**
     * Null or empty text is ignored and leaves any current toast showing.
     */
    public static void showShortToastText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            if (Threads.isMainThread()) {
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = Toast.makeText(APC.getInstance(), text, Toast.LENGTH_SHORT);
                currentToast.show();
            } else {
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentToast != null) {
                            currentToast.cancel();
                        }
                        currentToast = Toast.makeText(APC.getInstance(), text, Toast.LENGTH_SHORT);
                        currentToast.show();
                    }
                });
            }
        }
    }

}
