/*
 * Keeps one app-wide pair of overlay windows, a top view and a bottom view, each inflated from a
 * layout and each shown for a given time through the WindowManager. The constructor builds both
 * views and their layout params once. showFor adds a window, marks it shown and schedules its
 * removal on Threads. A window that is already showing is neither added again nor extended.
 */
package security.scan.antivirus.protection.viewgroup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.executor2.Threads;

public class ToastOverlay {

    /**
     * Uses the application context from APC, so the singleton holds no activity.
     */
    private Context context = APC.getInstance();

    /**
     * These guard flags stop a second addView of the same view while it is attached.
     */
    private boolean topShown;
    private boolean bottomShown;

    private static ToastOverlay instance;

    private LinearLayout topView;
    private LinearLayout bottomView;

    private WindowManager topWindowManager;
    private WindowManager bottomWindowManager;

    private WindowManager.LayoutParams topParams;
    private WindowManager.LayoutParams bottomParams;

    /**
     * Builds the single instance lazily under a lock on the class.
     */
    public static ToastOverlay getInstance() {
        if (instance == null) {
            synchronized (ToastOverlay.class) {
                if (instance == null) {
                    instance = new ToastOverlay();
                }
            }
        }

        return instance;
    }

    private ToastOverlay() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (topView == null) {
            topView = (LinearLayout) inflater.inflate(R.layout.a9, null);
            topView.setFocusableInTouchMode(true);
        }

        if (bottomView == null) {
            bottomView = (LinearLayout) inflater.inflate(R.layout.dd, null);
            bottomView.setFocusableInTouchMode(true);
        }

        topWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        bottomWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        topParams = new WindowManager.LayoutParams();
        bottomParams = new WindowManager.LayoutParams();

        // The top window can take focus. The bottom one adds FLAG_NOT_FOCUSABLE and
        // FLAG_LAYOUT_NO_LIMITS, so it can extend past the screen edges without taking key input.
        topParams.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        bottomParams.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        topParams.gravity = Gravity.TOP;
        bottomParams.gravity = Gravity.TOP | Gravity.LEFT;

        configureParams(topParams);
        configureParams(bottomParams);
    }

    /**
     * Sets the window type by API level and gives the window a wrap-content, translucent size.
     * Below 23 every path ends at TYPE_SYSTEM_ERROR. On 23 to 25 the type is TYPE_SYSTEM_ERROR
     * with overlay permission and TYPE_TOAST without it, and from 26 it is always
     * TYPE_APPLICATION_OVERLAY.
     */
    private void configureParams(WindowManager.LayoutParams params) {
        boolean done = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            done = true;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        if (!done || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else { // api >= 23
            if (Settings.canDrawOverlays(APC.getInstance())) {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
    }

    public void showFor(long topTime, long bottomTime) {
        // From API 23 on, nothing is shown without overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(APC.getInstance())) {
            return;
        }

        // One try covers both windows, so an exception while adding the top view also skips the
        // bottom view.
        try {
            // A time of zero or less skips that window, so showFor(3000, 0) shows only the top
            // view for 3 seconds.
            if (topTime > 0L && !topShown) {
                topWindowManager.addView(topView, topParams);
                // The flag is set after addView, so if adding throws it stays false and a later
                // call tries again.
                topShown = true;

                Threads.postDelayed(topTime, new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before removeView, and any exception from the
                        // removal is swallowed.
                        if (topShown) {
                            try {
                                topShown = false;

                                topWindowManager.removeView(topView);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }

            // The bottom window is handled the same way, with its own flag and timer,
            // independently of the top one.
            if (bottomTime > 0L && !bottomShown) {
                bottomWindowManager.addView(bottomView, bottomParams);
                bottomShown = true;

                Threads.postDelayed(bottomTime, new Runnable() {
                    @Override
                    public void run() {
                        if (bottomShown) {
                            try {
                                bottomShown = false;

                                bottomWindowManager.removeView(bottomView);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
}
