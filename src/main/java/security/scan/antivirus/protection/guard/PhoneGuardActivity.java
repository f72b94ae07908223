/*
 * Runs the phone-guard screen: three toggles (pocket, shutdown and airplane mode), a feature
 * launch and a volume screen. Each is gated by an expiry time kept in MmkvStore under
 * PHONE_GUARD_EXPIRE_TIME. Turning a feature on needs an unexpired time, overlay permission, and
 * either a stored credential or a one-time password guide; otherwise a tips dialog appears.
 * Cancelling tips mode 0 starts a reward-ad flow whose reward or close adds three days to the
 * expiry. Cancelling mode 2 opens overlay settings and polls with scanSupervisorRunnable until
 * permission arrives or 100 runs pass. onResume recomputes the days left and the status banner.
 */
package security.scan.antivirus.protection.guard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.ads4.AdCallback;
import security.scan.antivirus.protection.ads4.AdManager;
import security.scan.antivirus.protection.ads4.AdManager.AdSlot;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.device.AirplaneMode;
import security.scan.antivirus.protection.device.PocketMode;
import security.scan.antivirus.protection.device.ShutdownModeController;
import security.scan.antivirus.protection.dialog.BaseDialog;
import security.scan.antivirus.protection.dialog.SimpleDialog;
import security.scan.antivirus.protection.dialog.StatusDialog;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.ads3.RewardManager;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.NetworkUtils;
import security.scan.antivirus.protection.util.OverlayPermission;
import security.scan.antivirus.protection.util.PermissionHelper;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.SizeFormatter;
import security.scan.antivirus.protection.util.ToastHelper;

public class PhoneGuardActivity extends BaseActivity implements View.OnClickListener,
        AdCallback {
    /**
     * Text for expire_tv, rebuilt on every onResume from the stored expiry.
     */
    private String expire_date;

    private TextView expire_tv;
    private StatusDialog tipsDialog;
    private StatusDialog statusDialog;

    private SimpleDialog adDialog;
    private AdSlot mAdsUtils;
    /**
     * Days left as a fraction, computed as milliseconds left divided by 86,400,000.
     */
    private float expire_day;
    /**
     * Banner state set in onResume: 2 means overlay permission is missing, 1 means no credential,
     * -1 means the guard was never used. A j2 click acts on it.
     */
    private int active_mode;

    /**
     * Slot id returned by AdManager.addSlot; checkIsReady passes it to takeAd.
     */
    private int ad_show;

    /**
     * True while a RewardManager load is in flight. Set in showAdApplock and cleared by both load
     * callbacks.
     */
    private boolean ad_loading;

    /**
     * True while an AdManager slot request is pending. Cleared by onAdReady and onAdFailed.
     */
    private boolean adLoading;

    private boolean autoClick;
    /**
     * Set by checkIsReady on its first call and cleared only in onAdClosed. Later checks return
     * false without requesting another ad.
     */
    protected AtomicBoolean isAdShowing = new AtomicBoolean(false);
    protected AtomicBoolean isAdLoading = new AtomicBoolean(false);
    /**
     * Outcome flags for the current RewardManager show. showBoostAd and onAdFailed reset them.
     */
    private boolean boostdone = false;
    private boolean boostfaill = false;

    @Override
    protected void onCreate(Bundle bundle) {
        // setupIntent runs before the views are filled, so a guide-triggered tips dialog can open
        // over a half-built screen. The visited flag is written on every creation.
        super.onCreate(bundle);
        setContentView(R.layout.c7);
        setupIntent(getIntent());
        refreshView();
        instantiate();
        MmkvStore.putBoolean("PHONE_GUARD_VISITED", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only re-reads the guide extra; onResume, which follows, refreshes the expiry and the
        // banner.
        setupIntent(intent);

    }

    @Override
    public void onAdClosed() {
        // Handed to Threads, and skipped once the activity is finishing, so no expiry is granted
        // to a closing screen.
        Threads.post(new Runnable() {
            @Override
            public void run() {

                if (!isFinishing()) {
                    extendExpire();
                    isAdShowing.set(false);
                }

            }
        });
    }

    private void instantiate() {
        setClicks(new int[]{R.id.au, R.id.az, R.id.j7, R.id.j8, R.id.ix, R.id.j2, R.id.m9, R.id.fg, R.id.e1}, this);
    }

    private void setupIntent(Intent intent) {
        boolean z = false;
        // The guide extra opens tips mode 0 right away, which leads into the ad offer.
        if (intent.getBooleanExtra(EXTRA_GUIDE, false)) {
            z = true;
        }
        this.autoClick = z;
        if (this.autoClick) {
            showTipsDialog(0, new ActionCallback() {

            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive mirrors PHONE_GUARD_HAS_USED. Clicks only write that flag, so a change shows up
        // on the next resume. The missing-overlay check comes before the credential check, so a
        // user lacking both sees the overlay prompt (mode 2) first.
        setupExpire();
        this.isActive = MmkvStore.getBoolean("PHONE_GUARD_HAS_USED", false);
        TextView nameTV;
        if (this.isActive && !OverlayPermission.canDrawOverlays(this)) {
            nameTV = findView(TextView.class, R.id.py);
            nameTV.setText(R.string.nc);
            findView(TextView.class, R.id.pw).setText(R.string.l5);
            findViewById(R.id.px).setVisibility(View.VISIBLE);
            this.active_mode = 2;
        } else if (this.isActive && !PasswordStore.hasCredential()) {
            nameTV = findView(TextView.class, R.id.py);
            nameTV.setText(R.string.ne);
            findView(TextView.class, R.id.pw).setText(R.string.nf);
            findViewById(R.id.px).setVisibility(View.VISIBLE);
            this.active_mode = 1;
        } else if (!this.isActive) {
            nameTV = findView(TextView.class, R.id.py);
            nameTV.setText(R.string.lh);
            findView(TextView.class, R.id.pw).setText(R.string.nb);
            findViewById(R.id.px).setVisibility(View.GONE);
            this.active_mode = -1;
        } else {
            // The guard is in use with both overlay permission and a credential, so the action row
            // j2 is hidden.
            findViewById(R.id.j2).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the static header and the starting icons. Each of the three mode icons shows j9 when
     * its mode is on and j8 when it is off, the same pair the toggles use later.
     */
    private void refreshView() {

        setTitleRes(R.string.bx);
        setHeaderImage(R.drawable.fw);
        findView(ImageView.class, R.id.fg).setImageResource(R.drawable.h_);
        findView(ImageView.class, R.id.fg).setVisibility(View.VISIBLE);
        findView(ImageView.class, R.id.e1).setImageResource(R.drawable.jl);
        findView(ImageView.class, R.id.e1).setVisibility(View.VISIBLE);
        findViewById(R.id.m9).setVisibility(View.VISIBLE);
        this.expire_tv = findView(TextView.class, R.id.pc);
        // 手机口袋
        if(PocketMode.isPocketModeOn()){
            findView(ImageView.class, R.id.f_).setImageResource(R.drawable.j9);
        } else
            findView(ImageView.class, R.id.f_).setImageResource(R.drawable.j8);

        // 关机
        if(ShutdownModeController.isShutdownMode()){
            findView(ImageView.class, R.id.fd).setImageResource(R.drawable.j9);
        } else
            findView(ImageView.class, R.id.fd).setImageResource(R.drawable.j8);

        // 飞行模式
        if(AirplaneMode.isAirplaneModeOn()){
            findView(ImageView.class,R.id.e9).setImageResource(R.drawable.j9);
        }
        else
            findView(ImageView.class, R.id.e9).setImageResource(R.drawable.j8);

    }

    private void setHeaderImage(int resId) {
    }

    private void setupExpire() {
        long read_expire_millis = MmkvStore.getLong("PHONE_GUARD_EXPIRE_TIME", -1);
        // Starts with 0 days, which stays when the expiry is -1 (never granted) or already past.
        this.expire_date = String.format(ResourceHelper.getString(R.string.c5), SizeFormatter.formatInt(0));
        if (read_expire_millis > System.currentTimeMillis()) {

            // Example: 129,600,000 ms left is 1.5 days, which is above 1, so "%.0f" rounds it to
            // "2". Any value of 1 day or less is shown as 1 rather than 0.
            this.expire_day = Float.valueOf(read_expire_millis - System.currentTimeMillis()) / 8.64E7f;
            if (this.expire_day > 1) {
                this.expire_date = String.format(ResourceHelper.getString(R.string.c5), String.format("%.0f", new Object[]{Float.valueOf(this.expire_day)}));
            } else {
                this.expire_date = String.format(ResourceHelper.getString(R.string.c5), SizeFormatter.formatInt(1));
            }
        }
        this.expire_tv.setText(this.expire_date);
    }

    @Override
    protected void finishWith(boolean auth) {
        // Back closes the tips dialog first, then the status dialog, and only finishes when
        // neither is showing. It always finishes with false and stops overlay polling first.
        if (this.tipsDialog == null || !this.tipsDialog.isShowing()) {
            if (this.statusDialog == null || !this.statusDialog.isShowing()) {
                Threads.cancel(this.scanSupervisorRunnable);
                super.finishWith(false);
                return;
            }
            this.statusDialog.dismiss();
            this.statusDialog = null;
            return;
        }
        this.tipsDialog.dismiss();
        this.tipsDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling runnable so it cannot start activities after destroy.
        Threads.cancel(this.scanSupervisorRunnable);
        this.statusDialog = null;
        this.adDialog = null;
        this.tipsDialog = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.au:
                // Each feature click below also marks the guard as used on first use; isActive
                // itself changes only on the next resume.
                showTipsDialog(0, null);
                if (!this.isActive) {
                    MmkvStore.putBoolean("PHONE_GUARD_HAS_USED", true);
                    return;
                }
                return;
            case R.id.az:
                openFeatureDp3();
                if (!this.isActive) {
                    MmkvStore.putBoolean("PHONE_GUARD_HAS_USED", true);
                }
                return;
            case R.id.e1:
                showTipsDialog(1, null);
                return;

            case R.id.ix:
                toggleAirplaneMode();
                if (!this.isActive) {
                    MmkvStore.putBoolean("PHONE_GUARD_HAS_USED", true);
                    return;
                }
                return;


            case R.id.j7:
                //口袋工作模式
                 togglePocketMode();

                if (!this.isActive) {
                    MmkvStore.putBoolean("PHONE_GUARD_HAS_USED", true);
                    return;
                }
                return;
            case R.id.j8:
                //关机保护
                toggleShutdownMode();
                if (!this.isActive) {
                    MmkvStore.putBoolean("PHONE_GUARD_HAS_USED", true);
                    return;
                }
                return;
            //保护音量
            case R.id.m9:
                startActivity(IntentUtils.newIntent(this, AlarmVolumeActivity.class));
                return;
            case R.id.j2:
                // Acts on the banner state from the last onResume but checks the condition again
                // now; if it was resolved in the meantime, nothing happens.
                if (this.active_mode == 1 && !PasswordStore.hasCredential()) {
                    Intent intent = IntentUtils.newIntent(this, PasswordLockActivity.class);
                    intent.putExtra(PasswordLockActivity.EXTRA_TITLE, R.string.bx);
                    startActivity(intent);

                    return;
                } else if (this.active_mode == 2 && !OverlayPermission.canDrawOverlays(this)) {
                    showTipsDialog(2, null);
                    return;

                } else {
                    return;
                }
            case R.id.fg:
                //设置
                startActivity(IntentUtils.newIntent(this, PasswordActivity.class));

                return;
            default:
                return;
        }

    }


    //口袋工作模式
    private void togglePocketMode(){
        // Switching off needs no gate; switching on goes through the expiry and access checks.
        if (PocketMode.isPocketModeOn()) {
            PocketMode.disablePocketMode(false);
            findView(ImageView.class,R.id.f_).setImageResource(R.drawable.j8);
        } else {
            checkScanExpiry();
        }
    }

    private void checkScanExpiry(){
        long expireTime = MmkvStore.getLong("PHONE_GUARD_EXPIRE_TIME",-1);
        // With the default -1 any current time is later, so an expiry that was never granted
        // always leads to tips mode 0.
        if(System.currentTimeMillis() >= expireTime){
            showTipsDialog(0,new ActionCallback(){

            });
        } else{
            // A false result means an overlay dialog or the password screen was shown instead, so
            // the mode and its icon stay off.
            if(ensureGuardAccess()){
                PocketMode.enablePocketMode();
                findView(ImageView.class,R.id.f_).setImageResource(R.drawable.j9);

                ToastHelper.showToastRes(R.string.kx,Toast.LENGTH_SHORT);
            }
        }
    }

    //关机保护
    private void toggleShutdownMode(){
        // Same gate as pocket mode, for shutdown mode.
        if(ShutdownModeController.isShutdownMode()){
            ShutdownModeController.exitShutdownMode(false);
            findView(ImageView.class,R.id.fd).setImageResource(R.drawable.j8);
        } else
            checkBoostExpiry();
    }
    private void checkBoostExpiry(){
        long expireTime = MmkvStore.getLong("PHONE_GUARD_EXPIRE_TIME",-1);
        if(System.currentTimeMillis() >= expireTime){
            showTipsDialog(0,new ActionCallback(){

            });
        } else{
            if(ensureGuardAccess()){
                ShutdownModeController.enableShutdownMode();
                findView(ImageView.class,R.id.fd).setImageResource(R.drawable.j9);

                ToastHelper.showToastRes(R.string.kx,Toast.LENGTH_SHORT);
            }
        }
    }

    //飞行模式
    private void toggleAirplaneMode(){
        // Same gate as pocket mode, for airplane mode.
        if(AirplaneMode.isAirplaneModeOn()){
            AirplaneMode.restoreAirplaneMode(false);
            findView(ImageView.class,R.id.e9).setImageResource(R.drawable.j8);
        } else
            checkCleanExpiry();
    }

    private void checkCleanExpiry(){
        long expireTime = MmkvStore.getLong("PHONE_GUARD_EXPIRE_TIME",-1);
        if(System.currentTimeMillis() >= expireTime){
            showTipsDialog(0,new ActionCallback(){

            });
        } else{
            if(ensureGuardAccess()){
                AirplaneMode.enableAirplaneMode();
                findView(ImageView.class,R.id.e9).setImageResource(R.drawable.j9);

                ToastHelper.showToastRes(R.string.kx,Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Uses the same expiry and access gate as the toggles, then opens LoadingActivity2.
     */
    private void openFeatureDp3() {
        long expireTime = MmkvStore.getLong("PHONE_GUARD_EXPIRE_TIME", -1);
        if (System.currentTimeMillis() >= expireTime) {
            showTipsDialog(0, new ActionCallback() {
            });
        } else if (ensureGuardAccess()) {

            startActivity(IntentUtils.newIntent(this, LoadingActivity2.class));
        }
    }

    /**
     * Three outcomes: no overlay permission shows tips mode 2; a credential or an earlier guide
     * grants access; otherwise the password screen opens once with request 3. Because
     * phone_gr_guide_pwd is set at that point, later calls grant access even if no credential was
     * created.
     */
    private boolean ensureGuardAccess() {
        boolean no_block = false;
        if (!OverlayPermission.canDrawOverlays(this)) {
            showTipsDialog(2, null);
        } else if (MmkvStore.getBoolean("phone_gr_guide_pwd", false) || PasswordStore.hasCredential()) {
            no_block = true;
        } else {
            Intent intent = IntentUtils.newIntent(this, PasswordLockActivity.class);
            intent.putExtra(PasswordLockActivity.EXTRA_TITLE, R.string.bx);
            startActivityForResult(intent, 3);
            MmkvStore.putBoolean("phone_gr_guide_pwd", true);
        }
        return no_block;
    }

    private void showTipsDialog(final int mode, final ActionCallback callback) {
        // The dialog is built once with the mode of the first call. While it exists, later calls
        // reuse it whatever mode they pass. Confirm only closes it. Cancel goes by mode: 0 starts
        // the ad flow, 2 opens overlay settings and schedules scanSupervisorRunnable through
        // Threads with 1000 and 500.
        if (this.tipsDialog == null) {
            this.tipsDialog = new StatusDialog(this, mode, new BaseDialog.Listener() {
                @Override
                public void onConfirm() {
                    tipsDialog.dismiss();
                    tipsDialog = null;
                }

                @Override
                public void onCancel() {
                    tipsDialog.dismiss();
                    if (mode == 0) {
                       startAdFlow();
                    }
                    else if(mode == 2) {
                        PermissionHelper.openOverlaySettings(PhoneGuardActivity.this);
                        Threads.scheduleAtFixedRate(1000, 500, scanSupervisorRunnable);
                    }
                    tipsDialog = null;
                }
            });
        }
        if (!this.tipsDialog.isShowing()) {
            this.tipsDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result of the password screen, the guard screen is started again.
        if (requestCode == 3) {
            startActivity(new Intent(this, PhoneGuardActivity.class));
        }
    }


    public static final String EXTRA_GUIDE = StringConstants.KEY_PHONE_GUARD_AUTO;
    private boolean isActive;
    /**
     * Counts polling runs; at 100 the polling stops even without permission.
     */
    private int scan_supervisor_count;
    private final int active_mode_password = 1;
    private final int active_mode_cover_view = 2;
    private final long ad_timeout = 8000L;


    private interface ActionCallback {



    }

    /**
     * Stops on overlay permission or after 100 runs, then starts the guard screen again. When no
     * credential exists and the guide was not yet shown, it also opens the password screen with
     * request 3 and marks the guide as shown. After the reset to 0 the increment below still runs,
     * so the count starts again at 1.
     */
    private Runnable scanSupervisorRunnable = new Runnable() {
        @Override
        public void run() {
            if (OverlayPermission.canDrawOverlays(PhoneGuardActivity.this) || PhoneGuardActivity.this.scan_supervisor_count >= 100) {
                Threads.cancel(this);
                if (MmkvStore.getBoolean("phone_gr_guide_pwd", false) || PasswordStore.hasCredential()) {
                    PhoneGuardActivity.this.startActivity(new Intent(PhoneGuardActivity.this, PhoneGuardActivity.class));
                } else {
                    PhoneGuardActivity.this.startActivity(new Intent(PhoneGuardActivity.this, PhoneGuardActivity.class));
                    Intent intent = new Intent(PhoneGuardActivity.this, PasswordLockActivity.class);
                    intent.putExtra(PasswordLockActivity.EXTRA_TITLE, R.string.bx);
                    PhoneGuardActivity.this.startActivityForResult(intent, 3);
                    MmkvStore.putBoolean("phone_gr_guide_pwd", true);
                }
                PhoneGuardActivity.this.scan_supervisor_count = 0;
            }
            PhoneGuardActivity.this.scan_supervisor_count++;
        }
    };


    /**
     * Gate for tryShowAd: set by startAdFlow and cleared by hideAdDialog, so late callbacks after
     * the wait dialog closes do nothing.
     */
    protected AtomicBoolean active = new AtomicBoolean(false);


    /**
     * Example: an expiry 2 days ahead becomes 5 days ahead (plus 259,200,000 ms). A past or -1
     * expiry becomes now plus 3 days.
     */
    private void extendExpire() {
        ToastHelper.showToastRes(R.string.c6, Toast.LENGTH_SHORT);
        long expireTime = MmkvStore.getLong("PHONE_GUARD_EXPIRE_TIME", -1);
        // extend by three days, counted from the later of now and the current expiry
        MmkvStore.putLong("PHONE_GUARD_EXPIRE_TIME",
                Long.valueOf((System.currentTimeMillis() >= expireTime ? System.currentTimeMillis() : expireTime) + 259200000L));
    }

    /**
     * A RewardManager ad that is ready is preferred. checkIsReady is only evaluated when the first
     * operand is false, and it has side effects: it marks an ad as showing and may request one. In
     * the failing branch, the dialog is hidden with a c8 toast only when neither loader is still
     * busy, or when called from the timeout.
     */
    public void tryShowAd(boolean z) {
        if (this.active.get() && !isFinishing()) {
        if (isBoostReady()) {
            showBoostAd();
            hideAdDialog();
        } else if (this.ad_loading && !z || !checkIsReady()) {
            if (!this.adLoading && !this.ad_loading || z) {
                hideAdDialog();
                ToastHelper.showShortToastRes(R.string.c8);
            }
        } else {
            // checkIsReady displayed the AdManager ad, so only the wait dialog needs closing.
            hideAdDialog();
        }
    }

    }

    private boolean isBoostReady() {
        return RewardManager.getInstance().isAdReady(ConfigKeys.BOOST_AD_KEY);
    }

    /**
     * Resets the outcome flags for this show. A reward extends the expiry unless the activity is
     * finishing, and leaving the app sets boostfaill. onDestroyed starts the guard screen again,
     * and any exception from that is ignored.
     */
    private void showBoostAd() {
        boostdone = false;
        boostfaill = false;
        // 用RewardManager展示广告
        RewardManager.getInstance().showAd(this, ConfigKeys.BOOST_AD_KEY, "auto boost", new RewardManager.ShowCallback() {
            @Override public void onOpened() { }
            @Override
            public void onStarted() {
            }

            @Override
            public void onClosed() {
                if (!boostdone && !boostfaill) { }else{
                if (!isFinishing()) {
                    } }
            }
            @Override public void onRewarded() {

                if (isFinishing()) {
                } else {
                boostdone = true;
                 extendExpire();

                }
            }
            @Override public void onLeftApplication() { boostfaill = true; }
            @Override public void onDestroyed() {
                try {
                    startActivity(IntentUtils.newIntent(PhoneGuardActivity.this, PhoneGuardActivity.class));
                } catch (Exception ignore) {}
            }
        });
    }
    /**
     * Runs 8000 ms after the wait dialog opens and forces tryShowAd(true), which closes the dialog
     * with a toast if no ad has shown by then.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            tryShowAd(true);
        }
    };

    @Override
    public void onAdFailed() {
        // Clears only the AdManager-side flags; a RewardManager load in progress (ad_loading) goes
        // on.
        this.isAdLoading.set(false);
        this.boostfaill = false;
        this.boostdone = false;
        this.adLoading = false;
    }


    /**
     * A reward ad that is already loaded is shown at once. Otherwise a network connection is
     * required: the wait dialog opens, both loaders start, and active is set so later callbacks
     * can go through tryShowAd.
     */
    private void startAdFlow() {
        if(isBoostReady()){
            showBoostAd();
        } else{
            if (NetworkUtils.isConnected(APC.getContext())) {
                showAdApplock();
                requestAd();
                this.active.set(true);
            } else {
                ToastHelper.showToastRes(R.string.c8, Toast.LENGTH_SHORT);

            }
        }
    }

    /**
     * Work happens only when the wait dialog is not already showing, so repeated calls neither
     * double the timeout nor start a second load. Both load callbacks clear ad_loading and retry
     * with tryShowAd(false).
     */
    private void showAdApplock() {

        if (this.adDialog == null) {
            this.adDialog = new SimpleDialog(this, null);
        }
        if (!this.adDialog.isShowing()) {
            this.adDialog.show();
            Threads.schedule(8000, this.timeOutRunnable);
            this.ad_loading = true;
            RewardManager.getInstance().loadAd(this,
                    ConfigKeys.BOOST_AD_KEY,"auto boost", new RewardManager.LoadCallback() {
                        @Override
                        public void onLoaded() {
                            ad_loading = false;
                            tryShowAd(false);
                        }
                        @Override
                        public void onFailed(String msg) {
                            ad_loading = false;
                            tryShowAd(false);
                        }
                    });
        }
    }

    /**
     * Clearing active here turns any later timeout or load callback into a no-op.
     */
    private void hideAdDialog() {
        if (this.adDialog != null && this.adDialog.isShowing()) {
            this.adDialog.dismiss();
        }
        this.adDialog = null;
        this.active.set(false);

    }


    /**
     * Requests a slot only while no ad handle has arrived; the returned id is kept for takeAd.
     */
    protected void requestAd() {
        if (this.mAdsUtils == null) {
            this.ad_show = AdManager.getInstance().addSlot("", this);
            this.adLoading = true;
        }
    }

    /**
     * The first call per show sets both flags. It shows a ready handle and returns true; otherwise
     * it asks AdManager for the slot ad_show and returns false. Until onAdClosed clears
     * isAdShowing, further calls return false without side effects.
     */
    protected boolean checkIsReady() {
        if(!this.isAdShowing.get()){
            this.isAdShowing.set(true);
            this.isAdLoading.set(true);
            if(this.mAdsUtils != null) {
                this.mAdsUtils.show(true);
                return true;
            }
            AdManager.getInstance().takeAd(this.ad_show);
        }
        return false;
    }

    @Override
    public void onAdReady(AdSlot adHandle){
        // Keeps the handle so checkIsReady can show it, then retries the display.
        this.mAdsUtils = adHandle;
        this.adLoading = false;
        tryShowAd(false);


    }

    @Override
    public void onAdShown() {

    }

}
