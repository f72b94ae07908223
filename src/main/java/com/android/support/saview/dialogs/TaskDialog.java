/*
 * Shows the alert layout as a window over other apps instead of as an activity. show inflates the
 * layout, hides its ad area, fills it through AlertActivity.bindAlert for name and adds it; the
 * close button removes it again. Both a successful show and a dismiss record the current time with
 * ProtectionManager.
 */
package com.android.support.saview.dialogs;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.android.support.saview.animation.AlertActivity;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.alerts.ProtectionManager;

/**
 * The alert as a window over other apps, for when the page cannot or should not be started.
 */
public class TaskDialog {

    /**
     * Set this before show; a null name builds the title key "title_null".
     */
    public String name;

    private Context context;
    private WindowManager windowManager;
    private View view;

    public TaskDialog(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public ProtectionManager.ActionResult show() {
        try {
            view = LayoutInflater.from(context).inflate(R.layout.activity_alert, null);
            // The ad area is hidden because this window never binds an ad.
            view.findViewById(R.id.layout_ad_root).setVisibility(View.GONE);
            AlertActivity.bindAlert(view, name);
            view.findViewById(R.id.btn_alert_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Full width and wrapped height. Not focusable, so key input stays with the app
            // underneath. On Android 8 and later, TYPE_APPLICATION_OVERLAY is used because apps
            // may no longer add TYPE_PHONE windows.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            windowManager.addView(view, params);
            ProtectionManager.getInstance().setLastCheckTime(System.currentTimeMillis());
            return ProtectionManager.ActionResult.ACTION_SUCCESS;
        } catch (Exception e) {
            return ProtectionManager.ActionResult.ACTION_FAIL_ERROR;
        }
    }

    private void dismiss() {
        // Clearing view makes a second dismiss do nothing.
        if (view != null) {
            windowManager.removeView(view);
            view = null;
            ProtectionManager.getInstance().setLastCheckTime(System.currentTimeMillis());
        }
    }
}
