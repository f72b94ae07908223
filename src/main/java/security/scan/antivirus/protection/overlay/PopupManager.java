/*
 * Adds the banner from PopupView to each activity as it resumes and removes it when that activity
 * pauses. This needs init to have registered the lifecycle callbacks and both setConfig and
 * setView to have been called. canShow checks the PopupConfig on every resume, and container holds
 * the bottom layout only while an activity is resumed.
 */
package security.scan.antivirus.protection.overlay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows the popup banner at the bottom of each resumed activity while its config allows it.
 */
public class PopupManager implements Application.ActivityLifecycleCallbacks {

    private static PopupManager instance;

    private PopupConfig config;
    private PopupView view;
    private LinearLayout container;

    public static PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any banner can appear, since lifecycle callbacks arrive only after
     * registration.
     */
    public void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public void setConfig(PopupConfig config) {
        this.config = config;
    }

    public void setView(PopupView view) {
        this.view = view;
    }

    private boolean canShow() {
        if (config == null || view == null || !config.isEnabled()) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Seconds are scaled to milliseconds: a delay of 30 blocks showing until 30000 ms after
        // getStartTime.
        if (now - config.getStartTime() < config.getDelay() * 1000L) {
            return false;
        }
        // When not limited the interval is ignored; otherwise an interval of 60 with the last
        // showing 45000 ms ago returns false.
        return !config.isLimited() || now - config.getLastShown() >= config.getInterval() * 1000L;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!canShow()) {
            return;
        }
        // onActivityPaused always clears container, so a resume after a pause takes this branch
        // and attaches the view anew; show is reached only when a resume comes while a container
        // is still held.
        if (container == null) {
            container = new LinearLayout(activity);
            // The container fills the width and is anchored at the bottom of the activity's
            // content frame by the FrameLayout gravity.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((FrameLayout) activity.findViewById(android.R.id.content)).addView(container, params);
            view.attach(activity, container);
        } else {
            view.show();
        }
        view.setVisible(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Takes the container out of the paused activity's window so it is not left behind there.
        if (container != null && view != null) {
            ((ViewGroup) container.getParent()).removeView(container);
            container = null;
            view.hide();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
