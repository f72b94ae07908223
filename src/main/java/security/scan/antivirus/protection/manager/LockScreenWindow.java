/*
 * Drives an unlock overlay. Once the layout is shown, onAfterShow binds the pattern panel, and
 * updateLockState chooses a pattern prompt or a password-setup prompt depending on whether
 * PasswordStore holds a credential. Clicks and panel state changes go through onClick and
 * onStateChanged, which toggle the gh area, open setup screens, or ask the listener to act through
 * onAttach. A countdown, started from outside with startCountdown, rewrites the prompt every 100
 * ms and sounds an alarm at zero; dismissing the window stops both before onCancel. The failed
 * flag, set by onError and cleared by initData, decides whether a countdown may start.
 */
package security.scan.antivirus.protection.manager;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.anim.AlarmPlayer;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.model2.ViewClickedEvent;
import security.scan.antivirus.protection.lock.LockPanelView;
import security.scan.antivirus.protection.lock.PasswordAction;
import security.scan.antivirus.protection.lock.PasswordSetDialog;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.nm.OverlayWindow;
import security.scan.antivirus.protection.guard.PasswordLockActivity;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.SizeFormatter;
import security.scan.antivirus.protection.util.StatusBarUtils;
import security.scan.antivirus.protection.util.StringUtils;

/**
 * An overlay window, not an Android Activity. It shows a pattern panel when a pattern is stored
 * and a setup prompt otherwise, and reports outcomes to LockScreenListener.
 */
public class LockScreenWindow extends OverlayWindow implements View.OnClickListener,
        LockPanelView.OnStateChangedListener {
    /**
     * Bound in onAfterShow; updateLockState dereferences it, so it must not run before that.
     */
    private LockPanelView lockPanel;
    /**
     * The one running timer, or null; cancelCountdown cancels it and clears the field.
     */
    private CountDownTimer countDownTimer;
    private boolean failed;
    /**
     * May be null; every place that calls it checks first.
     */
    private LockScreenListener listener;
    private int timeoutSeconds;
    /**
     * Created only when a countdown finishes on a window that is still shown, and stopped in
     * onBeforeDismiss.
     */
    private AlarmPlayer alarmPlayer;

    /**
     * seconds is only the number shown in the prompt text. startCountdown takes its own duration.
     * The default is 5.
     */
    public LockScreenWindow(int seconds) {
        this.timeoutSeconds = seconds;
    }
    public LockScreenWindow() {
        this(5);
    }

    public void showFor(String source) {
        this.show();
    }

    @Override
    protected boolean hasAnimation() {
        return false;
    }

    @Override
    protected void onResult(boolean success) {
    }

    /**
     * Clears failed so that startCountdown can run again, then reports onSuccess.
     */
    @Override
    protected void initData() {
        this.failed = false;
        if (this.listener != null) {
            this.listener.onSuccess();
        }
    }

    /**
     * Stops the alarm and the timer before reporting onCancel, so no tick or sound carries on
     * behind a listener that reacts to the cancel.
     */
    @Override
    protected void onBeforeDismiss() {
        if (this.alarmPlayer != null) {
            this.alarmPlayer.stopAlarm();
        }
        this.cancelCountdown();
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    @Override
    protected void onAfterShow() {
        // Looked up first because updateLockState uses the field. init registers this window as
        // the panel's state listener, which is how onStateChanged gets called.
        this.lockPanel = (LockPanelView) this.findViewById(R.id.s9);
        this.lockPanel.init(this.context, this);
        this.findViewById(R.id.eb).setVisibility(View.GONE);
        this.findView(ImageView.class, R.id.bw).setImageResource(R.drawable.gp);
        this.updateLockState();
    }

    /**
     * Both branches end by wiring the same click listeners. Without a pattern, the panel is hidden
     * and the setup area is shown instead.
     */
    private void updateLockState() {
        // fh is made visible on both paths, before the branch.
        this.findViewById(R.id.fh).setVisibility(View.VISIBLE);
        if (!PasswordStore.hasCredential()) {
            this.findView(TextView.class, R.id.p_).setText(R.string.ox);
            this.lockPanel.setVisibility(View.GONE);
            this.findViewById(R.id.i8).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.r9)).setText(ResourceHelper.getString(R.string.cr));
            ((TextView) this.findViewById(R.id.pb)).setText(ResourceHelper.getString(R.string.cq));
            this.setClickListeners();
            return;
        }
        // The n7 text is filled with timeoutSeconds and parsed as HTML. With the default of 5 the
        // prompt shows 5 until startCountdown starts replacing it on each tick.
        this.findView(TextView.class, R.id.p_).setText(Html.fromHtml(String.format(ResourceHelper.getString(R.string.n7), SizeFormatter.formatInt(this.timeoutSeconds))));
        this.findViewById(R.id.i8).setVisibility(View.GONE);
        this.lockPanel.setVisibility(View.VISIBLE);
        // The panel is initialised again here, after the init in onAfterShow, and then put in
        // LOG_IN mode.
        this.lockPanel.init(this.context, this);
        this.lockPanel.setMode(PasswordAction.LOG_IN);
        // INVISIBLE, unlike GONE, keeps pb's space in the layout.
        this.findViewById(R.id.pb).setVisibility(View.INVISIBLE);
        this.setClickListeners();
    }

    /**
     * Nulling the field lets this run again, from onTick and onBeforeDismiss, without cancelling
     * twice.
     */
    private void cancelCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    /**
     * Skips quietly an id that is not in the layout.
     */
    public void setTextById(int viewId, String text) {
        TextView textView = this.findView(TextView.class, viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Does nothing after an error or before the view exists. Any earlier timer is cancelled so
     * that only one is ticking.
     */
    public void startCountdown(int seconds) {
        if (this.failed || this.rootView == null) {
            return;
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        // seconds is multiplied by 1000L, so the duration is computed as a long. For 10 seconds
        // that is 10,000 ms, with a tick every 100 ms, about 100 updates.
        this.countDownTimer = new CountDownTimer(seconds * 1000L, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer is not tied to the window, so each tick checks for dismissal and stops
                // the timer itself.
                if (LockScreenWindow.this.isDismissed()) {
                    LockScreenWindow.this.cancelCountdown();
                } else {
                    // "%.0f" rounds half up, so 4.5 s left shows "5".
                    String seconds = String.format("%.0f", millisUntilFinished / 1000.0f);
                    LockScreenWindow.this.findView(TextView.class, R.id.p_)
                            .setText(Html.fromHtml(String.format(ResourceHelper.getString(R.string.n7), seconds)));
                }
            }

            @Override
            public void onFinish() {
                if (!LockScreenWindow.this.isDismissed()) {
                    // The alarm runs on the gf view. One second later the prompt switches back to
                    // R.string.ox if the window is still shown.
                    LockScreenWindow.this.alarmPlayer = new AlarmPlayer(LockScreenWindow.this.findViewById(R.id.gf));
                    LockScreenWindow.this.alarmPlayer.startAlarm(1);
                    Threads.postDelayed(1000, new Runnable() {
                        @Override
                        public void run() {
                            if (!LockScreenWindow.this.isDismissed()) {
                                LockScreenWindow.this.findView(TextView.class, R.id.p_).setText(R.string.ox);
                            }
                        }
                    });
                }
            }
        };
        this.countDownTimer.start();
    }

    private void setClickListeners() {
        // These five ids are the only ones onClick handles, and they are wired on both branches of
        // updateLockState.
        this.setClickListeners(new int[]{R.id.gf, R.id.r9, R.id.q0, R.id.m9, R.id.so}, this);
    }

    @Override
    protected void onRefresh() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.df;
    }

    @Override
    protected void onError(Throwable error) {
        super.onError(error);
        // Blocks startCountdown until initData clears the flag again.
        this.failed = true;
        if (this.listener != null) {
            this.listener.onFailure(error);
        }
    }

    @Override
    public void onStateChanged(int newState) {
        // Only state 2 is treated as an unlock request; other states are ignored.
        if (newState == 2) {
            this.onUnlockRequested();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes each wired id: q0 acts like a finished pattern, m9 shows gh and gf hides it, so
        // leads to password setup or a ViewClickedEvent, and r9 opens the lock activity.
        switch (view.getId()) {
            case R.id.q0:
                this.onUnlockRequested();
                break;
            case R.id.m9:
                this.findViewById(R.id.gh).setVisibility(View.VISIBLE);
                break;
            case R.id.gf:
                this.findViewById(R.id.gh).setVisibility(View.GONE);
                break;
            case R.id.so:
                this.findViewById(R.id.gh).setVisibility(View.GONE);
                // With no stored password, a set-password dialog opens with the overlay window
                // type, matching this overlay. A failure to show it is swallowed. Otherwise a
                // ViewClickedEvent carrying the clicked view is posted.
                final String password = PasswordStore.getPassword();
                if (StringUtils.isEmpty(password)) {
                    try {
                        final PasswordSetDialog passwordDialog = new PasswordSetDialog(this.context, false);
                        passwordDialog.setMode(PasswordSetDialog.Mode.COVER_VIEW);
                        // The window type is set before show(), because Android fixes a window's
                        // type once the window is added.
                        passwordDialog.getWindow().setType(StatusBarUtils.getOverlayWindowType());
                        passwordDialog.setCanceledOnTouchOutside(true);
                        passwordDialog.show();
                        // Breaking here skips the event post. If building or showing the dialog
                        // throws, the catch falls through to the outer break, so no event is
                        // posted either.
                        break;
                    } catch (Exception ignored) {
                    }
                } else {
                    EventBus.getDefault().post(new ViewClickedEvent(view));
                }
                break;
            case R.id.r9: {
                // Opens PasswordLockActivity with a title, dismisses this window, and then reports
                // onRetry.
                final Intent intent = IntentUtils.newIntent(this.context, PasswordLockActivity.class);
                // The extra carries a string resource id, not the text itself.
                intent.putExtra(PasswordLockActivity.EXTRA_TITLE, R.string.nd);
                this.context.startActivity(intent);
                // dismiss is requested after the activity start and before onRetry is reported.
                this.dismiss();
                if (this.listener != null) {
                    this.listener.onRetry();
                    break;
                }
                break;
            }
        }
    }

    /**
     * The listener decides what unlocking does. EmptyLockScreenListener just dismisses.
     */
    protected void onUnlockRequested() {
        if (this.listener != null) {
            this.listener.onAttach(this);
        }
    }

    public boolean isBusy() {
        // Reports false while showing has not been set yet.
        return this.showing == null ? false : this.showing.get();
    }

    public void setListener(LockScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks map as follows: onAttach for an unlock request from the panel or q0, onFailure
     * from onError, onRetry after r9, onCancel from onBeforeDismiss, and onSuccess from initData.
     */
    public interface LockScreenListener {
        void onAttach(LockScreenWindow screen);

        void onFailure(Throwable error);

        void onRetry();

        void onCancel();

        void onSuccess();
    }

    /**
     * A listener whose only action is to dismiss the screen when unlocking is requested.
     */
    public static class EmptyLockScreenListener implements LockScreenListener {
        @Override
        public void onAttach(final LockScreenWindow screen) {
            screen.dismiss();
        }

        @Override
        public void onFailure(final Throwable error) {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onSuccess() {
        }
    }
}
