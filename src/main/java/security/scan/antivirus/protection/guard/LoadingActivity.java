/*
 * Shows a loading screen with a timed progress bar while an ad view is prepared, then moves on to
 * a screen chosen by an intent extra. onCreate either routes at once when HomeActivity is running,
 * or starts a 9-second progress animation, sets up the ad view and registers on the EventBus. The
 * ad view's listener and a fallback loader set adReady or adResult and call advanceWhenReady,
 * which swaps the long animation for a short run to 100 and then either reveals the ad's close
 * control or routes on. The flags finishing, completing and readyFlag keep that hand-off from
 * running twice. If the first animation ends without being cancelled, it routes on by itself.
 */
package security.scan.antivirus.protection.guard;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.androidx.api.loader.TestView;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.adcommon.AdUtils;
import security.scan.antivirus.protection.anim.AnimatorAdapters;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.app2.ReportManager;
import security.scan.antivirus.protection.ads2.AdConfig;
import security.scan.antivirus.protection.ads2.AdParser;
import security.scan.antivirus.protection.callbacks2.NoOpGenericListener;
import security.scan.antivirus.protection.callbacks2.NoOpListener;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.manager.RemoteConfig;
import security.scan.antivirus.protection.manager.ScanStatusManager;
import security.scan.antivirus.protection.model2.SystemDialogsClosedEvent;
import security.scan.antivirus.protection.model2.TimeStamp;
import security.scan.antivirus.protection.nv.ClProgressBar;
import security.scan.antivirus.protection.util.AdSafety;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.PermissionHelper;
import security.scan.antivirus.protection.util.ResourceHelper;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set true in onCreate and cleared in onPause only when the activity is finishing, or in
     * onDestroy.
     */
    public static boolean isVisible;
    /**
     * Stored launch count as read before it is incremented, so 0 marks the first launch.
     */
    private int launchCount = 0;
    private boolean firstRun;
    /**
     * Stays -1 except on the first launch, where it becomes 1 or 2 from RemoteConfig; 2 delays ad
     * view setup by 2000 ms.
     */
    private int networkType = -1;
    /**
     * Ad type reported by onAdShown, empty until then; showAdLayout uses it to place the close
     * control.
     */
    private String adCode = "";
    private TestView adView;
    /**
     * Last value from whichever animator is running, used as the start of the finishing animation.
     */
    private int progress;
    /**
     * Set by finishProgress before it cancels the first animator, whose end callback then skips
     * routing.
     */
    private boolean completing;
    /**
     * Set by advanceWhenReady so the finishing step starts at most once.
     */
    private boolean finishing;
    private boolean adReady;
    /**
     * Set once the close control is shown; it gates that control's click and blocks
     * advanceWhenReady from then on.
     */
    private AtomicBoolean readyFlag = new AtomicBoolean();
    /**
     * Set when the ad is clicked, so that returning to this screen routes on.
     */
    private boolean adClicked;
    private ValueAnimator progressAnimator;
    private long startTime;
    /**
     * Result from the fallback loader, kept until advanceWhenReady hands it to APC.
     */
    private AdHolder adResult;
    private AdLoadCallback adLoadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportManager.recordUsage();
        setContentView(R.layout.cq);
        LoadingActivity.isVisible = true;
        // With the home screen already running, the whole loading sequence is skipped.
        if (HomeActivity.isRunning) {
            routeToTarget();
        } else {
            setupAdView();
            bindClickListeners();
            // Runs linearly from 0 to 100 over 9000 ms; if nothing finishes it first, its end
            // callback routes on.
            animateProgress(0, 100, 9000);
            // The check avoids a second registration, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an ad click, coming back to this screen leaves it instead of staying on the ad.
        if (adClicked) {
            routeToTarget();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here only when finishing keeps the flag true across ordinary pauses.
        if (isFinishing()) {
            LoadingActivity.isVisible = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingActivity.isVisible = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adView != null) {
            adView.nn();
        }
        // The close time is written off the main thread.
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                MmkvStore.putLong(EncodedStrings.LOADING_CLOSE_TIME, System.currentTimeMillis());
            }
        });
    }

    private void animateProgress(int start, int end, long duration) {
        progressAnimator = ValueAnimator.ofInt(start, end);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Elapsed ms divided by 450, modulo 3, cycles 0, 1, 2 every 450 ms; for example,
                // 1000 ms gives 2 % 3 = 2, shown as three dots.
                int dotPhase = (int) ((System.currentTimeMillis() - startTime) / 450 % 3);
                progress = value;
                // The dot strings are padded to three characters so the label keeps its width.
                findView(TextView.class, R.id.p0).setText(String.format(ResourceHelper.getString(R.string.jw), dotPhase == 0 ? ".  " : dotPhase == 1 ? ".. " : "..."));
                findView(ClProgressBar.class, R.id.cb).setProgress(value);
            }
        });
        progressAnimator.addListener(new AnimatorAdapters.AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancelling a ValueAnimator also fires onAnimationEnd, so these flags stop a
                // second route when finishProgress cancels it.
                if (!finishing && !completing) {
                    routeToTarget();
                }
            }
        });
        progressAnimator.start();
    }

    private void finishProgress() {
        if (!isFinishing()) {
            // Set before the cancel below, so the first animator's end callback already sees it.
            completing = true;
            ValueAnimator animator = ValueAnimator.ofInt(progress, 100);
            // 3500 minus the time the first animator has played, at least 500; at 1200 ms played
            // this gives 2300 ms, and past 3000 ms it gives 500.
            animator.setDuration(Math.max(500, 3500 - progressAnimator.getCurrentPlayTime()));
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (int) animation.getAnimatedValue();
                    findView(ClProgressBar.class, R.id.cb).setProgress(progress);
                }
            });
            animator.addListener(new AnimatorAdapters.AnimatorAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // At 100 the page either shows the ad controls or routes on.
                    onLoadComplete();
                }
            });
            animator.start();
        }
    }

    private void advanceWhenReady() {
        // Blocked once finishing has started, the activity is finishing, or the close control is
        // showing.
        if (!finishing && !isFinishing() && !readyFlag.get()) {
            // An ad already shown in the ad view wins over a fallback result.
            if (adReady) {
                finishing = true;
                finishProgress();
            } else if (adResult != null) {
                // The fallback result goes to APC's pending slot and is dropped locally; with
                // adReady false, onLoadComplete will then route on.
                APC.getInstance().setPending(adResult);
                adResult = null;
                finishProgress();
                finishing = true;
            }
        }
    }

    public void onLoadComplete() {
        if (!isFinishing()) {
            // With an ad shown, the page waits for the close click instead of leaving.
            if (adReady) {
                showAdLayout();
            } else {
                routeToTarget();
            }
        }
    }

    private void showAdLayout() {
        // Set first so a click on the close control can route as soon as it is visible.
        readyFlag.set(true);
        findView(ImageView.class, R.id.es).setVisibility(View.VISIBLE);
        findViewById(R.id.ic).setVisibility(View.VISIBLE);
        findViewById(R.id.h9).setVisibility(View.GONE);
        // For the secondary ad type on the first run, ic is swapped for h9 and the close image is
        // pinned left at 16 dp square.
        if (AdUtils.isType(adCode, AdUtils.secondaryType()) && firstRun) {
            findViewById(R.id.ic).setVisibility(View.GONE);
            findViewById(R.id.h9).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findView(ImageView.class, R.id.es).getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.width = AdSafety.dpToPx(16);
            params.height = AdSafety.dpToPx(16);
            findViewById(R.id.es).setLayoutParams(params);
        }
        findViewById(R.id.l2).setVisibility(View.VISIBLE);
        readyFlag.set(true);
        findView(ImageView.class, R.id.es).setVisibility(View.VISIBLE);
        // For the primary ad type, the close image is pinned to the right instead.
        if (AdUtils.isType(adCode, AdUtils.primaryType())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findView(ImageView.class, R.id.es).getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            findView(ImageView.class, R.id.es).setLayoutParams(params);
        }
    }

    private void bindClickListeners() {
        setOnClickListeners(new int[]{R.id.es}, this);
    }

    /**
     * True only on the first run when the remote flag is on and either overlay permission is still
     * needed or READ_PHONE_STATE is not granted; goNext then opens PermissionActivity.
     */
    private boolean isPermissionReady() {
        return firstRun
                && RemoteConfig.get("", Boolean.class)
                && (PermissionHelper.needsOverlayPermission()
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED));
    }

    private void setupAdView() {
        // The count is read and then stored incremented, so only the very first launch sees 0.
        launchCount = MmkvStore.getInt(EncodedStrings.LAUNCH_COUNT, 0);
        MmkvStore.putInt(EncodedStrings.LAUNCH_COUNT, launchCount + 1);
        if (launchCount == 0) {
            networkType = RemoteConfig.getInstance().isUpdateNeeded() ? 1 : 2;
            firstRun = true;
        }
        if (adView == null) {
            // The null check runs when the task is scheduled; the view itself is looked up only
            // when the delayed task runs.
            Threads.postDelayed(2 == networkType ? 2000 : 0, new Runnable() {
                @Override
                public void run() {
                    adView = (TestView) findViewById(R.id.s6);
                    adView.n(LoadingActivity.this, new LoadingLayoutHelper(), new AdEventListener());
                    adView.n(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.es:
                // The close control does nothing until showAdLayout has set readyFlag.
                if (readyFlag.get()) {
                    routeToTarget();
                }
                break;
            case R.id.iy:
                routeToTarget();
                break;
        }
    }

    private void routeToTarget() {
        // The extra picks the target: 3, 2 and 4 open their screens, 1 starts a scan, and -1 or
        // any other value falls through to goNext.
        int windowType = getIntent().getIntExtra("ghosts_bear", -1);
        if (windowType == 3) {
            if (SplashActivity.running) {
                // For targets 3, 2 and 4, a TimeStamp event is posted first while SplashActivity
                // is running.
                EventBus.getDefault().post(new TimeStamp());
            }
            Intent intent = IntentUtils.newIntent(this, da3.class);
            intent.putExtra(BaseActivity.EXTRA_CONFIG_FLAG, (Serializable) RemoteConfig.get("", Boolean.class));
            intent.putExtra(da3.EXTRA_VALUE, MmkvStore.getInt(EncodedStrings.DEVICE_CHECK_COUNT, 0));
            startActivity(intent);
            finish();
        } else if (windowType == 2) {
            if (SplashActivity.running) {
                EventBus.getDefault().post(new TimeStamp());
            }
            Intent intent = IntentUtils.newIntent(this, AppFlags.class);
            intent.putExtra(BaseActivity.EXTRA_CONFIG_FLAG, (Serializable) RemoteConfig.get("", Boolean.class));
            startActivity(intent);
            finish();
        } else if (windowType == 4) {
            if (SplashActivity.running) {
                EventBus.getDefault().post(new TimeStamp());
            }
            // When do5 reports no support, the battery page is opened through IntentUtils instead.
            if (do5.isSupported()) {
                Intent intent = IntentUtils.newIntent(this, do5.class);
                intent.putExtra(BaseActivity.EXTRA_CONFIG_FLAG, (Serializable) RemoteConfig.get("", Boolean.class));
                startActivity(intent);
            } else {
                IntentUtils.openBatteryPage(APC.getInstance());
            }
            finish();
        } else if (windowType == 1) {
            ScanStatusManager.getInstance().startScanActivity(AdConstants.SCAN_SOURCE);
            finish();
        } else {
            goNext();
        }
    }

    private void goNext() {
        // Opens PermissionActivity when isPermissionReady holds, otherwise HomeActivity unless it
        // is already running, and closes this page in either case.
        if (!isFinishing()) {
            if (isPermissionReady()) {
                startActivity(IntentUtils.newIntent(this, PermissionActivity.class));
            } else if (!HomeActivity.isRunning) {
                startActivity(IntentUtils.newIntent(this, HomeActivity.class));
            }
            closePage(false);
        }
    }

    /**
     * Left empty, so the back key cannot leave the loading screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void loadAd() {
        if (!isFinishing()) {
            // The callback is kept in a field so that onEventMainThread can drop it.
            adLoadCallback = new AdLoadCallback();
            com.google.androidx.api.loader.n.n(this, adLoadCallback, AdParser.parseAdUnits(""), "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemDialogsClosedEvent event) {
        // When the flag is false, the pending ad is discarded and the page routes on after 3000
        // ms.
        if (!event.flag) {
            adLoadCallback = null;
            APC.getInstance().setPending(null);
            Threads.postDelayed(3000, new Runnable() {
                @Override
                public void run() {
                    routeToTarget();
                }
            });
        }
    }

    private class AdLoadCallback extends NoOpGenericListener<AdHolder> {

        @Override
        public void onLoadError(AdException error) {
            // A failed fallback load routes on directly.
            routeToTarget();
        }

        @Override
        public void onResult(AdHolder result) {
            // Stored before advancing; if the ad view has already reported an ad, the adReady path
            // is taken instead.
            adResult = result;
            advanceWhenReady();
        }
    }

    private class AdEventListener extends NoOpListener {

        @Override
        public void onClicked(String adId) {
            adClicked = true;
        }

        @Override
        public void onError(AdException error) {
            // The fallback load starts only when the error reports a failure.
            if (error.getFailed()) {
                loadAd();
            }
        }

        @Override
        public void onAdShown(AdHolder ad) {
            adReady = true;
            // Stored before advancing, so showAdLayout can later place the close control for this
            // type.
            adCode = ad.getAdType();
            advanceWhenReady();
        }
    }

    private class LoadingLayoutHelper extends AdConfig {

        public LoadingLayoutHelper() {
            // Built inside the delayed task in setupAdView, after firstRun has been set, so the
            // first-run key is chosen correctly.
            super(firstRun ? ConfigKeys.FIRST_RUN_AD_KEY : ConfigKeys.LOADING_AD_KEY, "", "");
        }

        @Override
        public int getLayoutId(String adCode) {
            // Primary type uses cy, secondary uses cv on the first run or be otherwise, and any
            // other type uses the superclass layout.
            return AdUtils.isType(adCode, AdUtils.primaryType()) ? R.layout.cy
                    : AdUtils.isType(adCode, AdUtils.secondaryType()) ? (firstRun ? R.layout.cv : R.layout.be)
                    : super.getLayoutId(adCode);
        }

        @Override
        public int getFlags(String adId) {
            // Flags come from remote config for this placement and ad id, defaulting to 16.
            return RemoteConfig.getInt(placement, adId, 16);
        }
    }
}
