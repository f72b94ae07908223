/*
 * Shows a spinning loading view for two seconds, then registers with the PocketMode singleton and
 * starts it, after which motion callbacks drive the screen. onCountdownTick updates a counter
 * label, and onInMode swaps to the result view and subscribes to AliveEvent. onOutMode finishes
 * the screen. Phone movement, or an AliveEvent while PocketMode is active, requests a notification
 * through a static LoadingCallback and finishes the screen a second later. onDestroy removes the
 * listener and the pending delayed start.
 */
package security.scan.antivirus.protection.guard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.eventbus.EventManager;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.model2.AliveEvent;
import security.scan.antivirus.protection.manager.LockScreenWindow;
import security.scan.antivirus.protection.device.MotionTracker;
import security.scan.antivirus.protection.device.PocketMode;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.ResourceHelper;

public class LoadingActivity2 extends BaseActivity implements View.OnClickListener, MotionTracker.MotionListener {
    private ImageView loadingIcon;
    private Animation spinAnimation;

    /**
     * Posted in startLoading and removed in onDestroy, so a screen closed within the two seconds
     * never starts PocketMode.
     */
    private Runnable delayedFinish = new Runnable() {
        @Override
        public void run() {
            finishLoading();
        }
    };

    /**
     * LoadingCallback is a static nested class and holds no reference to this activity.
     */
    private LoadingCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d7);
        bindViews();
        setupButtons();
        startLoading();
        // callback is first read in showInterstitial, which is reached only after PocketMode has
        // started at least two seconds later. Assigning it after startLoading therefore still
        // comes before its first use.
        callback = new LoadingCallback();
    }

    private void startLoading() {
        startSpinAnimation();
        showLoadingView();
        getWindow().getDecorView().postDelayed(delayedFinish, 2000);
    }

    private void setupButtons() {
        setClickListeners(new int[]{R.id.pj, R.id.r9}, this);
    }

    private void finishLoading() {
        // Registers this activity for motion callbacks and starts pocket mode; onDestroy removes
        // the listener again.
        PocketMode.getInstance().addMotionListener(this).start();
    }

    private void bindViews() {
        setTitleRes(R.string.nd);
        loadingIcon = findView(ImageView.class, R.id.em);
    }

    private void startSpinAnimation() {
        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.a4);
        spinAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(spinAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PocketMode.getInstance().removeMotionListener(this);
        // Cancels the delayed start if the two seconds have not yet passed when the screen is
        // destroyed.
        getWindow().getDecorView().removeCallbacks(delayedFinish);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the r9 button disappears after returning from
        // PasswordLockActivity once a credential has been set.
        if (PasswordStore.hasCredential()) {
            findViewById(R.id.r9).setVisibility(View.GONE);
        } else {
            findViewById(R.id.r9).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCountdownTick(long time) {
        updateCounter(time);
    }

    @Override
    public void onPhoneMove() {
        showInterstitial(true);
    }

    @Override
    public void onOutMode() {
        finishWithResult(false);
    }

    @Override
    public void onInMode() {
        showResultView();
    }

    private void updateCounter(final long time) {
        // Sets the text on the UI thread, whichever thread delivers onCountdownTick.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, a time of 5000 gives 5000 / 1666.6666 ≈ 3.0 and shows "3". A time
                // of 2500 gives 1.5, which %.0f rounds half up to "2".
                findView(TextView.class, R.id.pl).setText(String.format("%.0f", (float) time / 1666.6666f));
            }
        });
    }

    private void registerEventListener() {
        // Subscribed only once onInMode shows the result view. Events are acted on only while
        // PocketMode is active.
        subscribe(AliveEvent.class, new EventManager.SimpleSubscriber<AliveEvent>() {
            @Override
            public void onEventMainThread(AliveEvent event) {
                if (PocketMode.getInstance().isActive()) {
                    showInterstitial(false);
                }
            }
        });
    }

    /**
     * isMoved is true when called from onPhoneMove and false when called from an AliveEvent. If
     * requestNotification returns false, PocketMode is stopped; otherwise the notification gets
     * this screen's title text. In both cases the screen finishes one second later.
     */
    private void showInterstitial(boolean isMoved) {
        if (!PocketMode.getInstance().requestNotification(callback, isMoved, StringConstants.SOURCE_POCKET_MODE)) {
            PocketMode.getInstance().stop();
        } else {
            PocketMode.getInstance().setNotificationText(ResourceHelper.getString(R.string.nd));
        }
        Threads.postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                finishWithResult(false);
            }
        });
    }

    private void showLoadingView() {
        findViewById(R.id.iu).setVisibility(View.VISIBLE);
        findViewById(R.id.iv).setVisibility(View.GONE);
    }

    private void showResultView() {
        findViewById(R.id.iu).setVisibility(View.GONE);
        findViewById(R.id.iv).setVisibility(View.VISIBLE);
        registerEventListener();
    }

    public void doBack(View v) {
        onBackPressed();
        // Stops pocket mode after onBackPressed, so leaving by the back button also ends it.
        PocketMode.getInstance().stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pj:
                doBack(v);
                break;
            case R.id.r9:
                // Passes the title as a string resource id in an int extra.
                Intent intent = IntentUtils.newIntent(this, PasswordLockActivity.class);
                intent.putExtra(PasswordLockActivity.EXTRA_TITLE, R.string.nd);
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles lock screen window events for the notification requested in showInterstitial. On
     * success it adds itself as a motion listener, so later movement resets the notification, and
     * on cancel it removes itself. On attach it stops PocketMode and dismisses the window; the
     * other events are ignored.
     */
    private static final class LoadingCallback extends LockScreenWindow.EmptyLockScreenListener implements MotionTracker.MotionListener {

        @Override
        public void onOutMode() {
        }

        @Override
        public void onInMode() {
        }

        @Override
        public void onPhoneMove() {
            PocketMode.getInstance().resetNotification();
        }

        @Override
        public void onCountdownTick(long time) {

        }

        @Override
        public void onCancel() {
            PocketMode.getInstance().removeMotionListener(this);
        }

        @Override
        public void onFailure(Throwable failure) {
        }

        @Override
        public void onSuccess() {
            PocketMode.getInstance().addMotionListener(this);
        }

        @Override
        public void onAttach(LockScreenWindow activity) {
            PocketMode.getInstance().stop();
            activity.dismiss();
        }
    }
}
