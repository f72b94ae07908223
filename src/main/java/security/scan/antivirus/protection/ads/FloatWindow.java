/*
 * Shows the float_window1 layout as a window over other apps for a given number of milliseconds,
 * then removes it through a delayed task. A single shared instance holds the context used for both
 * steps.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.ids.ResourceIds;

/**
 * After an ad click, a small window (layout float_window1) over other apps for the given time.
 */
public class FloatWindow {

    private static FloatWindow instance;

    private Context context;

    private FloatWindow(Context context) {
        // Keeps the application context, so the shared instance holds no activity; a context
        // passed to later getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static FloatWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatWindow.class) {
                if (instance == null) {
                    instance = new FloatWindow(context);
                }
            }
        }
        return instance;
    }

    public void show(long time) {
        // A zero or negative time shows nothing.
        if (time <= 0) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View view = View.inflate(context, ResourceIds.FloatWindowIds.float_window1, null);
        // Wrapped size and not focusable, so input stays with the app underneath; the overlay type
        // is chosen by Android version.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            return;
        }
        // Each call adds its own view and schedules its own removal, so overlapping calls show
        // several windows at once.
        Threads.postDelayed(time, new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(view);
            }
        });
    }
}
