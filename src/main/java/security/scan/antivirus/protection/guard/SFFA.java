/*
 * Runs an animated security-scan screen: it starts a SecurityCheckTask, walks a chain of posted UI
 * steps that reveal each check's outcome, and then opens a result screen. Scanner callbacks file
 * each reported Item into one of three SparseArrays chosen by the current stage, count viruses and
 * risks, and either advance the stage chain or ask the scanner for its next step. The percentage
 * text animates toward a random target of 93 to 96 and is cut short once the scanner reports that
 * all its work is done. A 400 ms ticker cycles installed package names during the virus step. The
 * stage field, the scanner and the risk arrays are shared by callbacks and posted runnables, so
 * the order in which work is posted decides what each step sees.
 */
package security.scan.antivirus.protection.guard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.ads2.AdParser;
import security.scan.antivirus.protection.ads2.PreloadedAdCache;
import security.scan.antivirus.protection.anim.AnimatorAdapters;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.callbacks2.NoOpGenericListener;
import security.scan.antivirus.protection.config.AdUnitIds;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.AppInfoManager;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.manager.ScanStatusManager;
import security.scan.antivirus.protection.manager.UpdateChecker;
import security.scan.antivirus.protection.model4.AppSettings;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.model2.ScanEvent;
import security.scan.antivirus.protection.notification.NotificationHelper;
import security.scan.antivirus.protection.task.BaseTask;
import security.scan.antivirus.protection.task.SecurityCheckTask;
import security.scan.antivirus.protection.util.AdSafety;
import security.scan.antivirus.protection.util.BitUtils;
import security.scan.antivirus.protection.util.DateUtils;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.NetworkUtils;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.SizeFormatter;
import security.scan.antivirus.protection.whitelist.PackageFilter;

public class SFFA extends BaseActivity {

    /**
     * Intent extra key for the mode bit set; initViews reads it with a default of 16 when the
     * extra is absent.
     */
    public static final String EXTRA_SCAN_MODE = StringConstants.SCAN_MODE_KEY;

    private TextView countText;
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;

    private ObjectAnimator spinOne;
    private ObjectAnimator spinTwo;
    private ObjectAnimator spinThree;
    private AnimatorSet scanAnimator;

    /**
     * Bit flags from the launching intent, passed to SecurityCheckTask and tested with
     * BitUtils.hasFlag in launchResult.
     */
    private int scanMode;
    /**
     * -1 before any scanner step has run, then 0, 1 or 2; the scan callbacks use it to pick which
     * SparseArray receives an item.
     */
    private int stage;
    /**
     * Returned by the ad loader call in onCreate; it keys the PreloadedAdCache entry and is
     * forwarded to whichever result screen opens.
     */
    private int adRequestId;

    private boolean resultShown;
    /**
     * Set just before finishScan(true) is called from the posted launch runnable.
     */
    private boolean finishRequested;
    private long startTime;

    private String message = "";

    private SecurityCheckTask scanner;

    /**
     * The three arrays are keyed by the item owner's code, so a later callback for the same owner
     * replaces the earlier entry instead of adding a second one.
     */
    private SparseArray<Item> pendingRisks = new SparseArray<>();
    private SparseArray<Item> otherRisks = new SparseArray<>();
    private SparseArray<Item> finishedRisks = new SparseArray<>();

    private int virusCount = 0;
    private int riskCount = 0;

    /** Current progress percentage (0-100). */
    private int progress = 0;
    /** Target progress percentage (93 + random * 4). */
    private int targetProgress = 0;

    /**
     * Upper bound for advanceStage: 2 for mode 16, 0 for mode 4, and -1 for any other mode.
     */
    private int lastStage = -1;
    /**
     * Only updated when a previous scan time is stored; otherwise it keeps its initial 0.
     */
    private int daysSinceLastScan = 0;
    /**
     * Both connectivity flags are sampled once in startScan and are not refreshed while the steps
     * run.
     */
    private boolean networkConnected = true;
    private boolean wifiConnected = true;
    /**
     * Gate for finishScan; nothing in this class sets it to false.
     */
    private boolean canFinish = true;

    private ValueAnimator progressAnimator;
    /**
     * Created once and never recreated, so only the first animateCounter call takes effect.
     */
    private ValueAnimator countAnimator;

    /**
     * Read on the main thread inside each tick, so a tick that is already queued when stopTicker
     * runs shows nothing.
     */
    private AtomicBoolean tickerRunning = new AtomicBoolean(false);
    private List<String> packageNames = new ArrayList<>();
    /**
     * Grows without bound; the tick wraps it with a modulo on the list size.
     */
    private AtomicInteger tickerIndex = new AtomicInteger(0);

    /**
     * The scanner's getProgress value, used directly as the progress animation's duration in
     * milliseconds.
     */
    private long totalItems = 0;

    /** True when the scan worker finished all items. */
    private AtomicBoolean scanDone = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.d0);
        initViews();

        // Start scanning after 500ms
        Threads.postDelayed(500L, new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startTime = System.currentTimeMillis();
                    startScan();
                }
            }
        });

        // The ad result arrives asynchronously; its id is stored first so the listener can file
        // the AdHolder under that id. The same opaque string is given both to the cache put and to
        // AdParser.parseAdUnits.
        adRequestId = com.google.androidx.api.loader.n.n(
                APC.getInstance(),
                new NoOpGenericListener<AdHolder>() {
                    @Override
                    public void onResult(AdHolder adHolder) {
                        PreloadedAdCache.getInstance().put(
                                adRequestId, adHolder,
                                "f7QzsyUsHmccygJUsMpE3L6uz2D4yFZY2kM+FfIOccQ=");
                    }
                },
                AdParser.parseAdUnits("f7QzsyUsHmccygJUsMpE3L6uz2D4yFZY2kM+FfIOccQ="),
                "");
    }

    /** Release scanner resources and stop the ticker before finishing. */
    @Override
    protected void finishScan(boolean withExit) {
        // When canFinish is false the whole call is skipped, including the scanner release and the
        // ticker stop.
        if (canFinish) {
            if (scanner != null) {
                scanner.release();
            }
            stopTicker();
            super.finishScan(withExit);
        }
    }

    /** Hide the sweep view and cancel its animation; stop the ticker, spinners and scanner. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanAnimator != null) {
            // The sweep view is hidden before its animator is cancelled, so it does not stay
            // frozen on screen mid-slide.
            this.findViewById(R.id.fl).setVisibility(View.GONE);
            scanAnimator.cancel();
        }
        // A screen left mid-scan never reaches finishScan, so the same release happens here.
        if (scanner != null) {
            scanner.release();
        }
        stopTicker();
        // The spinners are created in initViews during onCreate, so they are non-null here without
        // a check.
        spinOne.cancel();
        spinTwo.cancel();
        spinThree.cancel();
    }

    private void initViews() {
        this.findView(TextView.class, R.id.ma).setTextColor(ResourceHelper.getColor(R.color.eh));
        this.findView(ImageView.class, R.id.eb).setImageResource(R.drawable.fr);

        countText = this.findViewById(R.id.r6);
        // Starts the percentage text at 0 using the same template that animateProgress later
        // fills.
        countText.setText(
                String.format(ResourceHelper.getString(R.string.o5),
                        SizeFormatter.formatPercent(SizeFormatter.formatInt(0))));

        iconTwo = this.findViewById(R.id.g3);
        iconOne = this.findViewById(R.id.fw);
        iconThree = this.findViewById(R.id.fe);

        // Each spinner turns once every 2 seconds; they start and stop separately as each step
        // begins and ends.
        spinOne = createRotation(iconOne, 2000L);
        spinTwo = createRotation(iconTwo, 2000L);
        spinThree = createRotation(iconThree, 2000L);

        // Modes other than 16 and 4 leave lastStage at -1.
        this.scanMode = this.getIntent().getIntExtra(EXTRA_SCAN_MODE, 16);

        // Mode 16 runs up to stage 2, mode 4 stops at stage 0
        if (this.scanMode == 16) {
            this.lastStage = 2;
        } else if (this.scanMode == 4) {
            this.lastStage = 0;
        }

        setTitleText(R.string.a2);
    }

    /**
     * Create an infinite linear rotation animator.
     */
    private ObjectAnimator createRotation(View view, long duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f);
        // Repeats until cancelled; callers reset the view's rotation to 0 after cancel so the icon
        // stops upright.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        return anim;
    }

    public void startScan() {
        // Math.random is in [0, 1), so the target is 93 to 96; for example 0.6 * 4 + 93 = 95.4,
        // truncated to 95.
        this.targetProgress = (int) ((Math.random() * 4.0d) + 93.0d);

        // Releasing an existing scanner keeps a restarted scan from having two tasks reporting to
        // the same listener.
        if (this.scanner != null) {
            this.scanner.release();
        }

        this.progress = 0;
        // Only pendingRisks is cleared here; finishedRisks and otherRisks keep entries from any
        // earlier run in this activity.
        this.pendingRisks.clear();

        this.scanner = new SecurityCheckTask(this.scanListener, this.scanMode);
        // setMode is given the cached package count rather than the scan mode, which went to the
        // constructor.
        this.scanner.setMode(AppPackageCache.getInstance().getPackageCount());
        this.scanner.start();

        // Read after start(), so the duration reflects the started scanner; for example a value of
        // 8000 makes the count climb 0 to 95 over 8 seconds.
        this.totalItems = this.scanner.getProgress();
        animateProgress(0, this.targetProgress, this.totalItems);

        this.networkConnected = NetworkUtils.isConnected(this);
        this.wifiConnected = NetworkUtils.isWifiConnected(this);

        // A stage of -1 means no scanner step has run yet. enterVirusStage relies on it to choose
        // runFirst over runNext.
        this.stage = -1;
        this.startStages();

        // The sweep animator is created last, after the stage chain has been posted.
        this.scanAnimator = createSpinAnimator();
        this.scanAnimator.start();
    }

    private AnimatorSet createSpinAnimator() {
        // Slides the sweep view from the right screen edge to 208 dp past the left edge while it
        // doubles in size, repeating every 2 seconds.
        ObjectAnimator trans = ObjectAnimator.ofFloat(
                this.findViewById(R.id.fl),
                "translationX",
                AdSafety.screenWidth(),
                -AdSafety.dpToPx(208));
        trans.setRepeatCount(ValueAnimator.INFINITE);
        trans.setDuration(2000L);
        // The view is made visible only when the slide starts, because onDestroy and
        // finishScanning set it to GONE.
        trans.addListener(new AnimatorAdapters.AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                SFFA.this.findViewById(R.id.fl).setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                this.findViewById(R.id.fl), "scaleX", 1.0f, 2.0f);
        scaleX.setDuration(2000L);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                this.findViewById(R.id.fl), "scaleY", 1.0f, 2.0f);
        scaleY.setDuration(2000L);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet set = new AnimatorSet();
        // All three animators play together and share one linear interpolator, so the slide and
        // the growth stay in step.
        set.play(trans).with(scaleX).with(scaleY);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }

    private void finishScanning() {
        // A scan that completes after the user has left the screen records nothing and launches
        // nothing.
        if (!isFinishing()) {
            if (this.scanAnimator != null) {
                this.findViewById(R.id.fl).setVisibility(View.GONE);
                this.scanAnimator.cancel();
            }

            long now = System.currentTimeMillis();
            // The previous scan time is read before it is overwritten with now. A stored 0 means
            // no earlier scan, and then daysSinceLastScan keeps its current value.
            long lastScanTime = MmkvStore.getLong(EncodedStrings.KEY_LAST_SCAN_TIME, 0L);
            if (lastScanTime > 0) {
                // daysBetween receives the current time first and the stored time second.
                this.daysSinceLastScan = DateUtils.daysBetween(System.currentTimeMillis(), lastScanTime);
            }

            MmkvStore.putLong(EncodedStrings.KEY_LAST_SCAN_TIME, now);
            UpdateChecker.getInstance().saveServerVersion();

            // Collects every item whose enabled flag is false from all three arrays, in pending,
            // finished, other order; hasThreat becomes true if any collected item has a non-empty
            // payload list.
            ArrayList<Item> unprocessed = new ArrayList<>();
            boolean hasThreat = false;

            for (int i = 0; i < this.pendingRisks.size(); i++) {
                Item item = this.pendingRisks.valueAt(i);
                if (!item.enabled) {
                    unprocessed.add(item);
                    // The payload is cast to List, so a non-null payload of another type would
                    // throw here.
                    if (item.payload != null && ((List) item.payload).size() > 0) {
                        hasThreat = true;
                    }
                }
            }

            for (int i = 0; i < this.finishedRisks.size(); i++) {
                Item item = this.finishedRisks.valueAt(i);
                if (!item.enabled) {
                    unprocessed.add(item);
                    if (item.payload != null && ((List) item.payload).size() > 0) {
                        hasThreat = true;
                    }
                }
            }

            for (int i = 0; i < this.otherRisks.size(); i++) {
                Item item = this.otherRisks.valueAt(i);
                if (!item.enabled) {
                    unprocessed.add(item);
                    if (item.payload != null && ((List) item.payload).size() > 0) {
                        hasThreat = true;
                    }
                }
            }

            // The result launch is posted, so resultShown and the event below are set and sent
            // before the new screen starts.
            launchResult(hasThreat, unprocessed);
            this.resultShown = true;
            ScanStatusManager.getInstance().clearRecentPackages();
            EventBus.getDefault().post(new ScanEvent());
        }
    }

    private void launchResult(boolean hasThreat, ArrayList<Item> items) {
        Intent intent;

        // No threat opens SplashActivity with an AppSettings built from resources and config
        // constants; otherwise ThreatDetailActivity receives the collected items.
        if (!hasThreat) {
            AppSettings settings = new AppSettings();
            settings.md5 = ResourceHelper.getString(R.string.p);
            settings.path = ResourceHelper.getString(R.string.w);
            settings.version = "";
            settings.author = AdUnitIds.SECURITY_RESULT;
            settings.name = "";
            settings.packageName = ConfigKeys.SAFE_RESULT_PACKAGE;
            settings.hash = ConfigKeys.SAFE_RESULT_HASH;
            // The ad request id travels in the priority field so the splash screen can look up the
            // preloaded ad.
            settings.priority = this.adRequestId;

            intent = IntentUtils.newIntentWithExtra(this, SplashActivity.class, "security");
            intent.putExtra(BaseActivity.EXTRA_FROM_SHORTCUT,
                    this.getIntent().getBooleanExtra(BaseActivity.EXTRA_FROM_SHORTCUT, false));
            intent.putExtra(SplashActivity.EXTRA_DATA, settings);
        } else {
            intent = IntentUtils.newIntent(this, ThreatDetailActivity.class);
            intent.putExtra(ThreatDetailActivity.EXTRA_ITEMS, items);
            intent.putExtra(ThreatDetailActivity.EXTRA_AD_REQUEST_ID, this.adRequestId);
            intent.putExtra(BaseActivity.EXTRA_FROM_SHORTCUT,
                    this.getIntent().getBooleanExtra(BaseActivity.EXTRA_FROM_SHORTCUT, false));
            intent.putExtra(ThreatDetailActivity.EXTRA_FROM_SCAN, true);
        }

        String source = this.getIntent().getStringExtra(BaseActivity.EXTRA_SOURCE);
        intent.putExtra(BaseActivity.EXTRA_SOURCE, source);

        if (!BitUtils.hasFlag(this.scanMode, 1) && !BitUtils.hasFlag(this.scanMode, 8)
                && !BitUtils.hasFlag(this.scanMode, 32) && BitUtils.hasFlag(this.scanMode, 64)) {
        }

        // Flag 1: cancel notification 1
        if (BitUtils.hasFlag(this.scanMode, 1)) {
            // Flag 1 in the mode dismisses notification 1 when the scan ends.
            NotificationHelper.getInstance().cancelNotification(1);
        }

        this.resultShown = true;

        final Intent finalIntent = intent;
        // A zero-delay post lets the current callback return before the new activity starts and
        // this one finishes.
        Threads.postDelayed(0L, new Runnable() {
            @Override
            public void run() {
                if (!SFFA.this.isFinishing()) {
                    SFFA.this.startActivity(finalIntent);
                    SFFA.this.finishRequested = true;
                    // Passing true tells the base class to finish with exit handling after the
                    // result screen has been started.
                    SFFA.this.finishScan(true);
                }
            }
        });
    }

    // ========== Scan Callback ==========

    BaseTask.Listener scanListener = new BaseTask.Listener() {
        // Receives the scanner's item reports; onFinish and onStop also drive the stage chain.
        @Override
        public void onStart(final Item item) {
            // Stages -1 and 1 fall through to otherRisks, so virus-stage items land there.
            int ownerId = item.owner.getCode();

            if (SFFA.this.stage == 0) {
                // Stage 0: store in pendingRisks, update description text
                SFFA.this.pendingRisks.put(ownerId, item);
                // View lookup or setText failures are swallowed so one bad message cannot stop the
                // scan flow.
                try {
                    SFFA.this.findView(TextView.class, R.id.r4).setText(item.message);
                } catch (Exception e) {
                    // Ignored
                }
                // refreshList only returns early when finishing, so this call has no visible
                // effect.
                SFFA.this.refreshList(SFFA.this.pendingRisks);
            } else if (SFFA.this.stage == 2) {
                // Stage 2: store in finishedRisks
                SFFA.this.finishedRisks.put(ownerId, item);
                try {
                    SFFA.this.findView(TextView.class, R.id.r4).setText(item.message);
                } catch (Exception e) {
                    // Ignored
                }
                SFFA.this.refreshList(SFFA.this.finishedRisks);
            } else {
                // Default: store in otherRisks
                SFFA.this.otherRisks.put(ownerId, item);
            }
        }

        @Override
        public void onRunning(Item item) {
            // Filed the same way as onStart, but without the refreshList call.
            if (SFFA.this.stage == 0) {
                // Stage 0: store in pendingRisks, update description text
                SFFA.this.pendingRisks.put(item.owner.getCode(), item);
                try {
                    SFFA.this.findView(TextView.class, R.id.r4).setText(item.message);
                } catch (Exception e) {
                    // Ignored
                }
            } else if (SFFA.this.stage == 2) {
                // Stage 2: store in finishedRisks, update description text
                SFFA.this.finishedRisks.put(item.owner.getCode(), item);
                try {
                    SFFA.this.findView(TextView.class, R.id.r4).setText(item.message);
                } catch (Exception e) {
                    // Ignored
                }
            } else {
                // Default: store in otherRisks
                SFFA.this.otherRisks.put(item.owner.getCode(), item);
            }
        }

        @Override
        public void onFinish(final Item item) {
            // Stored synchronously on the calling thread before the posted block reads the arrays
            // or the counts.
            if (SFFA.this.stage == 0) {
                // Stage 0: store in pendingRisks, update description text
                SFFA.this.pendingRisks.put(item.owner.getCode(), item);
                try {
                    SFFA.this.findView(TextView.class, R.id.r4).setText(item.message);
                } catch (Exception e) {
                    // Ignored
                }
            } else if (SFFA.this.stage == 2) {
                // Stage 2: store in finishedRisks, update description text
                SFFA.this.finishedRisks.put(item.owner.getCode(), item);
                try {
                    SFFA.this.findView(TextView.class, R.id.r4).setText(item.message);
                } catch (Exception e) {
                    // Ignored
                }
            } else {
                // Default: store in otherRisks
                SFFA.this.otherRisks.put(item.owner.getCode(), item);
            }

            // Progress UI & stage advancement are posted to the main thread.
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    SFFA.this.countItem(item);

                    // Once the scanner reports that it has finished, stage checks stop and
                    // completeProgress ends the scan.
                    if (!SFFA.this.scanner.isFinished()) {
                        // Stage detection: check if current stage done, then dispatch
                        if (SFFA.this.isDoneFor(item)) {
                            SFFA.this.dispatchStage();
                        } else {
                            SFFA.this.scanner.runNext();
                        }
                    } else {
                        // All scanner items finished: complete progress immediately
                        SFFA.this.completeProgress();
                    }
                }
            });
        }

        @Override
        public void onStop(final Item item) {
            // Same filing as onFinish, except that the message text is not updated for a stopped
            // item.
            if (SFFA.this.stage == 0) {
                // Stage 0: store in pendingRisks
                SFFA.this.pendingRisks.put(item.owner.getCode(), item);
            } else if (SFFA.this.stage == 2) {
                // Stage 2: store in finishedRisks
                SFFA.this.finishedRisks.put(item.owner.getCode(), item);
            } else {
                // Default: store in otherRisks
                SFFA.this.otherRisks.put(item.owner.getCode(), item);
            }

            // Progress UI & stage advancement are posted to the main thread.
            Threads.postDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    SFFA.this.countItem(item);

                    if (!SFFA.this.scanner.isFinished()) {
                        // Stage detection: check if current stage done, then dispatch
                        if (SFFA.this.isDoneFor(item)) {
                            SFFA.this.dispatchStage();
                        } else {
                            SFFA.this.scanner.runNext();
                        }
                    } else {
                        // All scanner items finished: complete progress immediately
                        SFFA.this.completeProgress();
                    }
                }
            });
        }
    };

    /**
     * Smoothly animate the percentage from startPct to endPct over
     * durationMs milliseconds. Uses ValueAnimator with LinearInterpolator.
     */
    public void animateProgress(final int startPct, int endPct, long durationMs) {
        // The field is overwritten each call, and the kill switch below always acts on the latest
        // animator.
        progressAnimator = ValueAnimator.ofInt(startPct, endPct);
        progressAnimator.setDuration(durationMs);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                SFFA.this.progress = value;
                // Kill-switch: if work done, end this animation instantly
                if (SFFA.this.scanDone.get()) {
                    // Listeners are removed first so cancel triggers no further update calls back
                    // into this block.
                    SFFA.this.progressAnimator.removeAllListeners();
                    SFFA.this.progressAnimator.setupEndValues();
                    SFFA.this.progressAnimator.cancel();
                    // Counter animation to 100 over 500ms
                    SFFA.this.animateCounter(value, 100, 500L);
                } else {
                    SFFA.this.countText.setText(
                            String.format(ResourceHelper.getString(R.string.o5),
                                    SizeFormatter.formatPercent(SizeFormatter.formatInt(value))));
                }
            }
        });
        // The end listener only forwards to the adapter and adds no behaviour.
        progressAnimator.addListener(new AnimatorAdapters.AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        progressAnimator.start();
    }

    /**
     * Smoothly animate the counter text from startValue to endValue using a
     * ValueAnimator with LinearInterpolator and the given duration.
     */
    private void animateCounter(int startValue, int endValue, long duration) {
        // Both completeProgress and the kill switch call this; only the first creates and starts
        // the animator. For example, progress 57 runs 57 to 100 over 500 ms, and the later call is
        // ignored.
        if (countAnimator == null) {
            countAnimator = ValueAnimator.ofInt(startValue, endValue);
            countAnimator.setDuration(duration);
            countAnimator.setInterpolator(new LinearInterpolator());
            countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    // This text shows only the formatted percent, without the template string
                    // animateProgress uses.
                    SFFA.this.countText.setText(
                            SizeFormatter.formatPercent(SizeFormatter.formatInt(val)));
                }
            });
            countAnimator.start();
        }
    }

    /**
     * Called on each scanner item finish/stop in a post callback to increment
     * virusCount or riskCount.
     */
    private void countItem(Item item) {
        // Virus and spite items add one per payload entry, and the payload must be a List of
        // SecurityProblemInfo. Risk-type items add one only while disabled. countItem runs from both
        // onFinish and onStop.
        switch (item.owner) {
            case ACTION_VIRUS:
            case ACTION_SPITE_APP:
                // Virus/spite items: count number of payload items (each is a threat)
                if (item.payload != null) {
                    // Adds one per payload entry; a payload of three SecurityProblemInfo entries
                    // raises virusCount by 3.
                    for (SecurityProblemInfo cacheItem : (List<SecurityProblemInfo>) item.payload) {
                        this.virusCount++;
                    }
                }
                break;
            case ACTION_RISK_UNKNOWN_WIFI:
            case ACTION_RISK_INSTALL_SOURCE:
            case ACTION_RISK_CLIPBOARD_RECORD:
            case ACTION_NEW_INSTALL_SCAN:
            case ACTION_REAL_TIME_PROTECT:
                // An enabled risk item adds nothing to riskCount.
                if (!item.enabled) {
                    this.riskCount++;
                }
                break;
            default:
                // No counting for other action types
                break;
        }
    }

    /**
     * Show the first step; after 1000ms either show its result or reset the scanner to stage 0.
     */
    private void showPreparing() {
        // Posted so the views change on the main thread even when startScan runs elsewhere.
        Threads.post(new Runnable() {
            @Override
            public void run() {
                SFFA.this.findView(TextView.class, R.id.r7)
                        .setText(String.format(ResourceHelper.getString(R.string.r),
                                ResourceHelper.getString(R.string.q)));
                SFFA.this.findView(TextView.class, R.id.rm).setText(ResourceHelper.getString(R.string.o4));
                SFFA.this.iconTwo.setVisibility(View.VISIBLE);
                // The second spinner runs until showRealTimeResult cancels it.
                SFFA.this.spinTwo.start();
                // The 1000 ms wait keeps the step on screen before the branch below picks the next
                // hop.
                Threads.postDelayed(1000L, new Runnable() {
                    @Override
                    public void run() {
                        if (!SFFA.this.isFinishing()) {
                            // When networkConnected is false, the scan skips resetStage and goes straight
                            // to the next step. The stage stays -1 until enterVirusStage calls
                            // runFirst.
                            if (!SFFA.this.networkConnected) {
                                SFFA.this.showStageOne();
                            } else {
                                SFFA.this.resetStage();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Show the first step's result, then continue with the second step.
     */
    private void showRealTimeResult() {
        if (!isFinishing()) {
            // Chooses between two texts and icons for this step's result based on the Wi-Fi flag
            // sampled in startScan.
            if (this.wifiConnected) {
                this.findView(TextView.class, R.id.rm).setText(ResourceHelper.getString(R.string.a8));
                this.findView(ImageView.class, R.id.g4).setImageResource(R.drawable.ic);
            } else {
                this.findView(ImageView.class, R.id.g4).setImageResource(R.drawable.h0);
                this.findView(TextView.class, R.id.rm).setText(ResourceHelper.getString(R.string.p5));
            }
            this.iconTwo.setImageResource(R.drawable.h8);
            // Cancel leaves the icon at its current angle, so the rotation is reset to 0 by hand.
            this.spinTwo.cancel();
            this.iconTwo.setRotation(0.0f);
            showStageTwo();
        }
    }

    /**
     * Show the second step with the package-name ticker; after 1000ms enter stage one.
     */
    private void showPrivacyStep() {
        Threads.post(new Runnable() {
            @Override
            public void run() {
                // Reveals the second step's row before its spinner starts.
                SFFA.this.findViewById(R.id.id).setVisibility(View.VISIBLE);
                SFFA.this.iconOne.setVisibility(View.VISIBLE);
                if (SFFA.this.spinOne != null) {
                    SFFA.this.spinOne.start();
                }

                SFFA.this.findView(TextView.class, R.id.r7)
                        .setText(String.format(ResourceHelper.getString(R.string.r),
                                ResourceHelper.getString(R.string.ab)));
                SFFA.this.findView(TextView.class, R.id.ri).setText(ResourceHelper.getString(R.string.o4));
                // Loads package names and starts the 400 ms ticker; the delay argument is not
                // used.
                SFFA.this.startTicker(0L);

                // After 1000ms enter stage one
                Threads.postDelayed(1000L, new Runnable() {
                    @Override
                    public void run() {
                        if (!SFFA.this.isFinishing()) {
                            enterVirusStage();
                        }
                    }
                });
            }
        });
    }

    /**
     * Show virus count. Stops ticker, displays virus threats found or none.
     */
    private void showVirusCount() {
        // After 1000ms show the result and continue with stage four
        Threads.postDelayed(1000L, new Runnable() {
            @Override
            public void run() {
                // The ticker and spinner are stopped before the finishing check, so they stop even
                // when the screen is closing.
                SFFA.this.stopTicker();
                if (SFFA.this.spinOne != null) {
                    SFFA.this.spinOne.cancel();
                }
                if (!SFFA.this.isFinishing()) {
                    // Shows the count with the count template when viruses were found, otherwise
                    // the none text and icon.
                    if (SFFA.this.virusCount > 0) {
                        SFFA.this.iconOne.setImageResource(R.drawable.gd);
                        SFFA.this.findView(TextView.class, R.id.ri).setText(
                                String.format(ResourceHelper.getString(R.string.m),
                                        SizeFormatter.formatInt(SFFA.this.virusCount)));
                    } else {
                        SFFA.this.iconOne.setImageResource(R.drawable.h8);
                        SFFA.this.findView(TextView.class, R.id.ri).setText(ResourceHelper.getString(R.string.a8));
                    }
                    SFFA.this.iconOne.setRotation(0.0f);
                    showStageFour();
                }
            }
        });
    }

    /**
     * Show the third step; after 1000ms enter stage two.
     */
    private void showNetworkStep() {
        Threads.post(new Runnable() {
            @Override
            public void run() {
                // Skipped entirely when finishing, so the risk stage never starts on a closing
                // screen.
                if (!SFFA.this.isFinishing()) {
                    SFFA.this.findViewById(R.id.hz).setVisibility(View.VISIBLE);
                    SFFA.this.findView(TextView.class, R.id.r7).setText(
                            String.format(ResourceHelper.getString(R.string.r),
                                    ResourceHelper.getString(R.string.nl)));
                    SFFA.this.findView(TextView.class, R.id.qw).setText(ResourceHelper.getString(R.string.o4));
                    SFFA.this.iconThree.setVisibility(View.VISIBLE);
                    SFFA.this.spinThree.start();

                    // After 1000ms enter stage two
                    Threads.postDelayed(1000L, new Runnable() {
                        @Override
                        public void run() {
                            if (!SFFA.this.isFinishing()) {
                                // enterRiskStage moves the scanner on and sets stage 2 after this
                                // 1000 ms display.
                                enterRiskStage();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Show risk count. Stops the third spinner and displays the risk count or none.
     */
    private void showRiskCount() {
        // Reached only from completeProgress, after the scanner has finished, so riskCount is
        // final here.
        this.spinThree.cancel();
        this.iconThree.setRotation(0.0f);
        if (this.riskCount > 0) {
            this.iconThree.setImageResource(R.drawable.gd);
            this.findView(TextView.class, R.id.qw).setText(
                    String.format(ResourceHelper.getString(R.string.m),
                            SizeFormatter.formatInt(this.riskCount)));
        } else {
            this.iconThree.setImageResource(R.drawable.h8);
            this.findView(TextView.class, R.id.qw).setText(ResourceHelper.getString(R.string.a8));
        }
    }

    private void startStages() {
        // The stage chain runs showPreparing, then resetStage (stage 0) or showRealTimeResult.
        // Next come showPrivacyStep, enterVirusStage (stage 1), showVirusCount, showNetworkStep,
        // enterRiskStage (stage 2), and finally showRiskCount once the scanner finishes. Each hop
        // is driven by posted delays or by dispatchStage.
        showPreparing();
    }

    /**
     * Called when the current stage is done; advances to the next stage accordingly.
     */
    private void dispatchStage() {
        // Stage 0 done goes to showRealTimeResult; stage 1 done goes to showVirusCount. Other
        // stages are left to the scanner finishing.
        if (this.stage == 0) {
            this.showStageOne();
        } else if (this.stage == 1) {
            this.showStageThree();
        }
    }

    private void completeProgress() {
        // Kill-switch: stops the progress animation on its next update
        scanDone.set(true);
        // Shows the risk result before the counter runs to 100.
        showStageFive();
        animateCounter(progress, 100, 500L);
        // Show the result after 1200ms
        Threads.postDelayed(1200L, new Runnable() {
            @Override
            public void run() {
                finishScanning();
            }
        });
    }

    /** Advance to the next stage unless the last stage is reached. */
    private void advanceStage() {
        // Example for mode 16: stage 1 becomes 2 and runNext is called; if stage already equals
        // lastStage nothing runs.
        if (this.stage != this.lastStage) {
            this.stage++;
            this.scanner.runNext();
        }
    }

    /** Reset the stage counter and run the first scanner step. */
    private void resetStage() {
        // stage must be 0 before run() so the first callbacks file items into pendingRisks.
        this.stage = 0;
        this.scanner.run();
    }

    private void showStageOne() {
        this.showRealTimeResult();
    }

    private void showStageTwo() {
        this.showPrivacyStep();
    }

    private void showStageThree() {
        this.showVirusCount();
    }

    private void showStageFour() {
        this.showNetworkStep();
    }

    /** Run the first or next scanner step and set stage 1. */
    private void enterVirusStage() {
        // -1 means resetStage never ran because the device was offline, so the scanner needs run()
        // rather than runNext().
        if (this.stage == -1) {
            this.scanner.run();
        } else {
            this.scanner.runNext();
        }
        // Set after the scanner call, so callbacks delivered during that call still see the old
        // stage.
        this.stage = 1;
    }

    /** Advance the scanner stage and set stage 2. */
    private void enterRiskStage() {
        this.advanceStage();
        // Stage is forced to 2 even when advanceStage did not increment it.
        this.stage = 2;
    }

    private void showStageFive() {
        this.showRiskCount();
    }

    /**
     * Load installed package names, excluding whitelisted ones, for the ticker animation.
     */
    private void loadPackageNames() {
        // Fills the ticker list; stopTicker clears it, so each startTicker call reloads it.
        List<PackageInfo> packages =
                AppInfoManager.getInstance().loadInstalledPackages(false);
        List<String> whitelist = PackageFilter.getWhitelistPackages();
        for (PackageInfo pkg : packages) {
            // Whitelisted packages are left out of the ticker.
            if (!whitelist.contains(pkg.packageName)) {
                this.packageNames.add(pkg.packageName);
            }
        }
        // Ensure at least 30 entries
        int count = this.packageNames.size();
        // Pads the list to 30 names by inserting the filler at index min(2i+1, size). With 10 real
        // names the first 20 entries alternate real and filler and the last 10 are filler; with
        // none, 30 fillers are appended.
        if (count < 30) {
            for (int i = 0; i < 30 - count; i++) {
                int idx = Math.min(i * 2 + 1, this.packageNames.size());
                this.packageNames.add(idx, "com.android.test");
            }
        }
    }

    /** Check if a given item has completed scanning for the current stage. */
    private boolean isDoneFor(Item item) {
        // Delegates to the scanner, which alone tracks stage completion.
        return this.scanner.isDoneFor(item);
    }

    private void refreshList(SparseArray<Item> items) {
        // The try only guards the isFinishing call; nothing runs after it.
        try {
            if (isFinishing()) {
                return;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Start the package-name ticker. The tick runnable is scheduled
     * every 400ms to cycle through package names.
     */
    public void startTicker(long delay) {
        // Nothing starts on a finishing screen, so no repeating task is left scheduled.
        if (!isFinishing()) {
            loadPackageNames();
            tickerRunning.set(true);
            // No initial delay, then 400ms interval ticker
            Threads.scheduleWithFixedDelay(0L, 400L, tickRunnable);
        }
    }

    /** Stop the package-name ticker animation. */
    public void stopTicker() {
        tickerRunning.set(false);
        // Cancel uses the same runnable passed to scheduleWithFixedDelay, so that field must not
        // be reassigned.
        Threads.cancel(tickRunnable);
        // Clearing makes any tick that is still queued show an empty name if it passes the running
        // check.
        this.packageNames.clear();
        this.tickerIndex.set(0);
    }

    /**
     * Runs on the scheduler and hands the view update to the main thread.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if (tickerRunning.get()) {
                        // The modulo wraps the index; with 31 names, index 31 shows the first name
                        // again.
                        String currentName = packageNames.size() == 0
                                ? "" : packageNames.get(tickerIndex.get() % packageNames.size());
                        try {
                            // The index moves on before setText, so a failed label lookup still
                            // advances to the next name.
                            tickerIndex.getAndAdd(1);
                            SFFA.this.findView(TextView.class, R.id.r4)
                                    .setText(String.format(ResourceHelper.getString(R.string.r),
                                            PackageUtils.getAppLabel(currentName)));
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        }
    };
}
