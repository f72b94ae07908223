/*
 * Shows a subclass's layout as a floating system window over other apps and removes it again.
 * show() checks the hooks and the overlay permission, inflates the view, builds the window
 * parameters and adds the view through WindowManager. It then wires a confirm button, calls
 * initData() and subscribes to SystemDialogsClosedEvent; dismiss() undoes these steps. Subclasses
 * supply the abstract hooks for layout, data, refresh, result and teardown, and may override
 * canShow, useTopMargin, isWrapContent and hasAnimation. The showing flag guards both calls, so
 * repeating show() or dismiss() does nothing.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.eventbus.EventManager;
import security.scan.antivirus.protection.eventbus.SubscriberRegistry;
import security.scan.antivirus.protection.model2.SystemDialogsClosedEvent;
import security.scan.antivirus.protection.util.AdSafety;
import security.scan.antivirus.protection.util.OverlayPermission;

public abstract class OverlayWindow implements View.OnKeyListener {

    /**
     * Set true only after show() has finished every step, and set back to false in dismiss() even
     * if removing the view throws.
     */
    protected AtomicBoolean showing = new AtomicBoolean(false);
    protected WindowManager windowManager;
    protected SubscriberRegistry subscription;
    protected Context context = APC.getInstance();
    protected ViewGroup rootView;

    /**
     * Set by dismiss() and cleared at the end of a successful show(); read through isDismissed().
     */
    protected boolean dismissed = false;

    public void show() {
        if (showing.get()) {
            return;
        }
        // Hook for subclasses; a false result skips showing silently, without calling onError.
        if (!canShow()) {
            return;
        }
        try {
            // Without overlay permission the window cannot be added, so the failure goes to
            // onError and nothing is created.
            if (!OverlayPermission.canDrawOverlays(context)) {
                onError(new Exception("no permission"));
                return;
            }
            rootView = createContentView(context);
            rootView.setOnKeyListener(this);
            // Focus lets the root view receive key events, so the back key reaches onKey.
            rootView.setFocusableInTouchMode(true);
            rootView.setFocusable(true);
            // Pushes the view with id gi down by AdSafety.topMargin(); only LinearLayout and
            // RelativeLayout parameters are changed, and a view in any other parent layout keeps
            // its margin.
            if (useTopMargin()) {
                View container = rootView.findViewById(R.id.gi);
                ViewGroup.LayoutParams params = container.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).topMargin = AdSafety.topMargin();
                } else if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).topMargin = AdSafety.topMargin();
                }
            }
            WindowManager.LayoutParams lp;
            // Wrap-content windows size to their content; the default fills the screen, lays out
            // over the whole screen and hides the status bar. In both cases FLAG_NOT_TOUCH_MODAL
            // passes touches outside the window to whatever lies beneath it.
            if (isWrapContent()) {
                lp = new WindowManager.LayoutParams();
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
                lp.format = PixelFormat.RGBA_8888;
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                + WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                + WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            }
            lp.gravity = Gravity.TOP;
            lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (hasAnimation()) {
                lp.windowAnimations = R.style.mn;
            }
            // The final window type depends on the API level and overlay permission
            lp.type = getWindowType();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(rootView, lp);

            // Runs only after addView has succeeded; an exception here or in any earlier step goes
            // to onError, and showing stays false.
            onAfterShow();

        } catch (Exception e) {
            onError(e);
            return;
        }

        // The iy view is optional; when it is present, a click on it reports a positive result.
        if (findViewById(R.id.iy) != null) {
            findViewById(R.id.iy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResult(true);
                }
            });
        }
        initData();

        // Each show gets a fresh registry, and dismiss() clears it so the events stop once the
        // window is gone.
        subscription = EventManager.getInstance().newRegistry();
        subscription.register(SystemDialogsClosedEvent.class, new EventManager.SimpleSubscriber<SystemDialogsClosedEvent>() {
            @Override
            public void onEventMainThread(SystemDialogsClosedEvent event) {
                OverlayWindow.this.onEventMainThread(event);
            }
        });
        dismissed = false;
        showing.set(true);
    }

    public void dismiss() {
        if (!showing.get()) {
            return;
        }
        dismissed = true;
        // The subclass hook runs before the view is removed, so it can still read the views.
        onBeforeDismiss();
        try {
            // Only a view still attached to a window is removed and released; rootView is nulled
            // afterwards, so the view helpers must not be called after dismiss.
            if (rootView.getParent() != null) {
                windowManager.removeViewImmediate(rootView);
                rootView.removeAllViews();
                rootView.setOnKeyListener(null);
                rootView = null;
            }
            if (null != subscription) {
                subscription.clear();
            }
        } catch (Exception ignored) {

        } finally {
            showing.set(false);
        }
    }

    protected ViewGroup createContentView(Context context) {
        int layoutId = getLayoutId();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ViewGroup) inflater.inflate(layoutId, null);
    }

    protected boolean canShow() {
        return true;
    }

    protected boolean useTopMargin() {
        return true;
    }

    public final boolean isDismissed() {
        return dismissed;
    }

    protected final void setClickListeners(int[] idArr, View.OnClickListener listener) {
        for (int id : idArr) {
            setClickListener(id, listener);
        }
    }

    protected final void setClickListener(int id, View.OnClickListener listener) {
        rootView.findViewById(id).setOnClickListener(listener);
    }

    protected final <T extends View> T findView(Class<T> t, int resId) {
        View v = findViewById(resId);
        return null == v ? null : (T) v;
    }

    /**
     * The cast is unchecked: the caller's expected type decides T, and a wrong type fails only
     * where the result is used. This needs rootView, which show() creates.
     */
    protected final <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public void onEventMainThread(SystemDialogsClosedEvent event) {
        onRefresh();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Only the release of the back key reports a negative result, and that event is returned
        // as not consumed; every other key event, including the back press itself, is reported as
        // consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            onResult(false);
            consumed = false;
        }
        return consumed;
    }

    protected abstract void onAfterShow();

    protected abstract void initData();

    protected boolean isWrapContent() {
        return false;
    }

    protected boolean hasAnimation() {
        return true;
    }

    protected abstract void onRefresh();

    protected abstract int getLayoutId();

    protected void onError(Throwable throwable) {

    }

    protected abstract void onBeforeDismiss();

    protected abstract void onResult(boolean ok);

    /**
     * Picks the overlay window type by API level. Below M it is TYPE_SYSTEM_ERROR. From M up to O
     * it is TYPE_SYSTEM_ERROR when overlays are allowed and TYPE_TOAST otherwise. From O on it is
     * always TYPE_APPLICATION_OVERLAY, because the later check overwrites the earlier value.
     */
    public static int getWindowType() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            if (Settings.canDrawOverlays(APC.getInstance())) {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return type;
    }

}
