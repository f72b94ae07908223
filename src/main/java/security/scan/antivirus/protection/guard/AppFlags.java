/*
 * Runs a junk scan through JunkScanManager, shows the results as five numbered categories with
 * tri-state selection, and hands the chosen items to PreloadQueue for cleaning before opening
 * SplashActivity with a result summary. Results arrive in one of two ways. If the manager already
 * holds a finished scan, startScan copies it and calls rebuildCleanQueue; otherwise the listener
 * callbacks of a live scan refresh the categories and end in onScanComplete. The categories map of
 * CategoryState (items, full size, selection state) is the shared model that header checkboxes,
 * row checkboxes, totalSelectedSize and refreshSelectedItems all read or write. Pressing the clean
 * button copies the selection into visibleItems, which shrinks by one per onCount callback while a
 * spinner and a size countdown play. The result page opens once that list is empty or the spinner
 * is cancelled, and finishWithResult will not close while visibleItems still holds items.
 */
package security.scan.antivirus.protection.guard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.anim.CounterAnimator;
import security.scan.antivirus.protection.anim.ProgressAnimator;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.callbacks2.NoOpGenericListener;
import security.scan.antivirus.protection.ads2.AdParser;
import security.scan.antivirus.protection.ads2.PreloadedAdCache;
import security.scan.antivirus.protection.config.AdUnitIds;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.config.ProtectionConstants;
import security.scan.antivirus.protection.event.FinishEvent;
import security.scan.antivirus.protection.manager.PreloadQueue;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.manager.JunkSizeTracker;
import security.scan.antivirus.protection.manager.JunkManager;
import security.scan.antivirus.protection.model3.ResultEntry;
import security.scan.antivirus.protection.model3.AppEntry;
import security.scan.antivirus.protection.model3.ScanItem;
import security.scan.antivirus.protection.model4.AppSettings;
import security.scan.antivirus.protection.cleaner.JunkScanManager;
import security.scan.antivirus.protection.cleaner.CleanerCore;
import security.scan.antivirus.protection.cleaner.DeleteListener;
import security.scan.antivirus.protection.cleaner.ScanListener;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.AnalyticsLogger;
import security.scan.antivirus.protection.util.AppIconLoader;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.PermissionHelper;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.ToastHelper;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.util.SizeFormatter;
import security.scan.antivirus.protection.nm.SquareImageView;
import security.scan.antivirus.protection.nm.TCheckBox;
import security.scan.antivirus.protection.nm.ViewFinder;
import security.scan.antivirus.protection.widget.clean.JunkProgressBarRoundedRect;

/**
 * Serves as its own permission, scan and delete listener, so JunkScanManager and PermissionHelper
 * call back into this instance. Most scan callbacks below compare their taskId with the manager's
 * current generation and drop events from an older scan.
 */
public class AppFlags extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionListener, DeleteListener, ScanListener {
    /**
     * Set only when the storage permissions were already held at request time; onRationale then
     * finishes the screen instead of retrying, and clears the flag so this happens once.
     */
    private boolean needPermission;
    private TextView sizeText;
    private ListView mainList;
    private FrameLayout cleanButton;
    /**
     * Items chosen for cleaning, filled by refreshSelectedItems when the clean button is pressed
     * and shown by ItemAdapter. onCount drops the head item per callback, and while it is
     * non-empty finishWithResult returns without closing.
     */
    private List<ResultEntry<ScanItem>> visibleItems = new ArrayList<ResultEntry<ScanItem>>();
    private boolean cleaning; //set once cleaning has started
    /**
     * True from startScanning until stopScan or onScanComplete. It is atomic because the delayed
     * watchdog runnables and the clean button both read it.
     */
    private AtomicBoolean scanRunning = new AtomicBoolean(false);
    /**
     * Set by stopScan and cleared by onScanComplete; while true the clean button ignores clicks,
     * and a scan started while it is set is cancelled straight away.
     */
    private boolean paused;
    private long startTime;
    private JunkProgressBarRoundedRect progressBar;
    /**
     * Start of the scan for the duration event; onScanComplete zeroes it after logging so a second
     * completion does not log again.
     */
    private long scanStartTime;
    /**
     * Returned by the loader call in onCreate; it keys the ad kept in PreloadedAdCache and travels
     * to the result page as params.priority.
     */
    private int adRequestId;
    /**
     * Set only when stopScan finds a scan still running; it makes the result count as partial and
     * makes finishWithResult write back the items that stay.
     */
    private AtomicBoolean scanCancelled = new AtomicBoolean(false);
    /**
     * Snapshot of totalBytes taken when cleaning starts; finishWithResult subtracts it from
     * totalSize to get the junk that remains.
     */
    private long lastTotalSize;
    private AtomicLong totalSize = new AtomicLong(0); //total junk size found
    /**
     * Last value reported by the CounterAnimator, 0 to 100, read by updateProgressColor.
     */
    private AtomicInteger scanProgress = new AtomicInteger(0);
    /**
     * Number of items queued when cleaning began, taken from visibleItems in enterCleanMode.
     */
    private int cleanItemCount = 0;
    private long totalBytes = 0;
    private CounterAnimator counter;

    /**
     * Paths waiting to be shown in the r5 text, fed by onItem and onPathDeleted and drained one
     * per PathUpdater tick. Every access synchronizes on this list, which is touched from the
     * scheduler thread and from posted runnables.
     */
    private List<String> pendingPaths = new ArrayList<String>();
    /**
     * Every path ever added, kept after pendingPaths is drained; showCleaningAnimation copies it
     * and picks random entries to display during the countdown.
     */
    private List<String> recentPaths = new ArrayList<String>();
    private Runnable pathUpdater = new PathUpdater();

    /**
     * Bit set built in onScanComplete from the type-1 items of category 1 and sent as an analytics
     * value. For example, one item not installed (4) and one up to date (2) give 6.
     */
    private int resultFlags = 0;
    /**
     * True only while cached results animate in after startScan; onBackPressed is ignored until
     * the counter reaches 100 and clears it.
     */
    private AtomicBoolean animating = new AtomicBoolean();
    /**
     * Category id to the ListView whose header row, inflated in initViews, carries that category's
     * title, size text and checkbox.
     */
    private SparseArray<ListView> categoryLists = new SparseArray<ListView>();
    // category state: 1 = all selected, 2 = partly selected, 3 = none selected
    private SparseArray<CategoryState> categories = new SparseArray<CategoryState>() {
        {
            // Categories 1 to 5 all start fully selected (state 1) with an empty item list. In
            // category 5 the list holds a single entry whose packets are the rows shown and
            // selected.
            put(1, new CategoryState());
            put(2, new CategoryState());
            put(3, new CategoryState());
            put(4, new CategoryState());
            put(5, new CategoryState());
        }
    };
    /**
     * String resource for each category header title, looked up by id in initViews.
     */
    private SparseArray<Integer> categoryTitles = new SparseArray<Integer>() {
        {
            put(2, R.string.kk);
            put(1, R.string.kj);
            put(3, R.string.ki);
            put(4, R.string.kh);
            put(5, R.string.kg);
        }
    };
    /**
     * Created once by startPulseAnimation and cancelled there when every category has reported, or
     * in onDestroy.
     */
    ValueAnimator pulseAnimator = null;
    /**
     * Category ids reported by onUpdate, in arrival order and possibly repeated. The pulse
     * animation only asks whether an id is present.
     */
    List<Integer> progressCategories = new ArrayList<Integer>();
    /**
     * Three endlessly rotating rings shown during cleaning. Cancelling this set is what leads on
     * to the result page.
     */
    private AnimatorSet spinAnimator;
    /**
     * Whether any category was not fully selected, captured before visibleItems is cleared so
     * openCleanResult can choose which timestamp to store.
     */
    private boolean junkLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag that other classes can read; it stays true until onDestroy.
        sActive = true;
        // The callback stores the loaded holder in PreloadedAdCache under adRequestId. The same adRequestId is
        // placed in the result params so the result page can look it up.
        adRequestId = com.google.androidx.api.loader.n.n(APC.getInstance(), new NoOpGenericListener<AdHolder>() {
            @Override
            public void onResult(AdHolder object) {
                //cache the loaded ad, keyed by the adRequestId
                PreloadedAdCache.getInstance().put(adRequestId, object, "XYMFvBSjFNHaDpPa/novSKnCjR6uJokS3Sr1QxstqH0=");
            }
        }, AdParser.parseAdUnits("XYMFvBSjFNHaDpPa/novSKnCjR6uJokS3Sr1QxstqH0="), "");
        // Empty-junk path: the params match those built in openCleanResult, except that md5 comes
        // from a fixed string, author is set, and no EXTRA_RETURN_RESULT is passed.
        if (JunkManager.getInstance().getJunkLevel().matchesLevel(JunkManager.JunkLevel.JUNK_EMPTY)) {
            // no junk to clean, go straight to the result page
            AppSettings params = new AppSettings();
            params.md5 = ResourceHelper.getString(R.string.ke);
            params.path = ResourceHelper.getString(R.string.k9);
            params.version = "";
            params.author = AdUnitIds.adUnitId03;
            params.name = "";
            params.packageName = ConfigKeys.keyConstant03;
            params.hash = ConfigKeys.keyConstant09;
            params.priority = adRequestId;
            Intent intent = IntentUtils.newIntentWithExtra(AppFlags.this, SplashActivity.class, "junk clean");
            intent.putExtra(SplashActivity.EXTRA_DATA, params);
            startActivity(intent);
            // This finish goes through, because visibleItems is empty and no scan is running at
            // this point.
            finishWithResult(true);
        } else {
            // The layout and views exist only on this branch, and every later view lookup relies
            // on them.
            setContentView(R.layout.c8);
            initViews();
            if (!PermissionHelper.hasStoragePermission()) {
                requestStoragePermission();
            } else {
                //start scanning
                startScan();
                // Watchdog: if the scan is still running after 10 s, stopScan cancels it, which
                // also sets scanCancelled. The same block is repeated in onGranted and
                // onActivityResult.
                Threads.postDelayed(10000L, new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && scanRunning.get()) {
                            stopScan();
                        }
                    }
                });
            }
        }
    }

    /**
     * Request code 209 is shared with onActivityResult and onDenied, which both finish the screen
     * when the permission is missing.
     */
    private void requestStoragePermission() {
        String[] permissions = PermissionHelper.STORAGE_PERMISSIONS;
        if (PermissionHelper.hasPermissions(this, permissions)) {
            needPermission = true;
        }
        PermissionHelper.requestPermissions(this, permissions, this, 209);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onGranted(int requestCode) {
        startScan();
        Threads.postDelayed(10000L, new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && scanRunning.get()) {
                    stopScan();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 209) {
            if (PermissionHelper.hasStoragePermission()) {
                startScan();
                Threads.postDelayed(10000L, new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && scanRunning.get()) {
                            stopScan();
                        }
                    }
                });
            } else {
                finishWithResult(false);
            }
        }
    }

    @Override
    public void onDenied(int requestCode) {
        if (requestCode == 209) {
            finishWithResult(false);
        }
    }

    @Override
    public void onRationale(int requestCode, final PermissionHelper.RetryCallback callback) {
        if (needPermission) {
            needPermission = false;
            finishWithResult(false);
        } else if (callback != null) {
            callback.onRetry(requestCode);
            ToastHelper.showToastRes(R.string.jv, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed() {
        //кликать кнопку Назад во время анимации нельзя
        if (!animating.get()) {
            finishWithResult(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (startTime != 0) {
            startTime = 0;
        }
        Threads.cancel(progressTicker);
        progressTimer.cancel();
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        CleanerCore.getInstance(this).requestStop();
        sActive = false;
        super.onDestroy();
    }

    /**
     * Lets code outside this activity tell whether an instance is currently between onCreate and
     * onDestroy.
     */
    public static boolean sActive = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hc:
                if (!paused) {
                    if (scanRunning.get()) {
                        stopScan();
                    } else {
                        enterCleanMode();
                    }
                }
                break;
            case R.id.hs:
                Object tag = v.getTag();
                toggleCategoryExpanded((int) tag);
                break;
        }
    }


    @Override
    protected void finishWithResult(boolean hasResult) {
        if (visibleItems.size() > 0) {
            //正在清理，不处理
            return;
        }
        // performFinish stays true when no scan is running, or when the running scan has found
        // nothing yet.
        boolean performFinish = true;
        if (scanRunning.get()) {
            JunkScanManager scanManager = JunkScanManager.getInstance(this);
            if (scanManager.getTotalSize() > 0) {
                performFinish = false;
            }
        }
        // The scan is stopped on every path through here, even when the screen stays open.
        stopScan();
        if (performFinish) {
            // After a cancel or a clean, the manager is left holding only the items that were not
            // cleaned, so a later visit starts from them.
            if (scanCancelled.get() || cleaning) {
                // keep the items that were not cleaned
                syncSelectionState();
            }
            // After the base finish the tracker gets the junk that remains. For example, totalSize
            // 500 MB and lastTotalSize 300 MB store 200 MB, and lastTotalSize stays 0 if cleaning
            // never started. Math.max keeps the value from going negative.
            super.finishWithResult(hasResult);
            //更新垃圾数据
            JunkSizeTracker.getInstance().setJunkSize(Math.max(0, totalSize.get() - lastTotalSize));

            // The FinishEvent is posted on the default bus, and this activity is unregistered only
            // if it was registered, so the call is safe whether or not it subscribed.
            org.greenrobot.eventbus.EventBus.getDefault().post(new FinishEvent());
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * The counter's listener drives the intro: on reaching 100 it clears animating, shows the
     * selected size on the button and schedules the result layout. The data then comes either from
     * the manager's finished results or from a new scan.
     */
    private void startScan() {
        counter = new CounterAnimator();
        counter.setListener(new CounterAnimator.CounterListener() {
            @Override
            public void onCount(int number) {
                scanProgress.set(number);
                if (number >= 100) {
                    animating.set(false);
                    updateCleanButton(totalSelectedSize());
                    showResultLayout();
                }
                updateProgressColor();
            }
        });
        counter.startCounting(3000);
        //start scanning
        JunkScanManager scanManager = JunkScanManager.getInstance(this);
        scanStartTime = System.currentTimeMillis();
        // With cached results, each category's entries and size are copied at once and
        // rebuildCleanQueue replays them. Only this path sets animating, so back is blocked only
        // here.
        if (scanManager.isReady()) {
            animating.set(true);
            for (int i = 0; i < categories.size(); i++) {
                categories.valueAt(i).items = scanManager.getEntries(categories.keyAt(i));
                categories.valueAt(i).size = scanManager.getSize(categories.keyAt(i));
            }
            rebuildCleanQueue();
        } else {
            startScanning();
        }
    }

    /**
     * After a 1000 ms delay, hides the scanning views, shows the clean button and category lists,
     * and copies the running size text from pz into p4.
     */
    private void showResultLayout() {
        Threads.postDelayed(1000L, new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.k2).setVisibility(View.GONE);
                findViewById(R.id.k4).setVisibility(View.GONE);
                findViewById(R.id.ib).setVisibility(View.GONE);
                findViewById(R.id.js).setVisibility(View.GONE);
                findViewById(R.id.hc).setVisibility(View.VISIBLE);
                findViewById(R.id.k3).setVisibility(View.VISIBLE);
                findViewById(R.id.jz).setVisibility(View.VISIBLE);
                findViewById(R.id.s2).setVisibility(View.VISIBLE);
                findView(TextView.class, R.id.p4).setText(findView(TextView.class, R.id.pz).getText());
            }
        });
    }

    //flashes the category icons until every category has reported
    private void startPulseAnimation() {
        // The null check keeps onStart from creating a second animator if a scan starts again.
        if (pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofFloat(1f, 0f);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();

                    // Categories are checked in the order 2, 4, 1, then 5 and 3 together. The
                    // first one not yet reported has its icon faded back and forth, and each
                    // reported one reveals its bar. For example, with {2, 4} reported, lx and lv
                    // are visible and e3 pulses.
                    if (progressCategories.contains(2)) {
                        if (progressCategories.contains(4)) {
                            if (progressCategories.contains(1)) {
                                if (progressCategories.contains(5) && progressCategories.contains(3)) {
                                    //all categories scanned: show the last bar and stop the flickering

                                    findView(ProgressBar.class, R.id.ly).setVisibility(View.VISIBLE);
                                    pulseAnimator.cancel();
                                } else {
                                    findView(ImageView.class, R.id.e2).setAlpha(value);
                                }
                                findView(ProgressBar.class, R.id.lz).setVisibility(View.VISIBLE);
                            } else {
                                findView(ImageView.class, R.id.e3).setAlpha(value);
                            }
                            findView(ProgressBar.class, R.id.lv).setVisibility(View.VISIBLE);
                        }
                        findView(ProgressBar.class, R.id.lx).setVisibility(View.VISIBLE);
                    } else {
                        findView(ImageView.class, R.id.dz).setAlpha(value);
                    }

                }

            });
            // Alpha runs 1 to 0 and back, 1000 ms each way, until every category is in
            // progressCategories.
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setDuration(1000);
            pulseAnimator.start();
        }
    }

    /**
     * Wires the views and starts the timed progress bar. Each category ListView gets a header
     * tagged with its id and a CategoryAdapter.
     */
    private void initViews() {
        // The size text starts at zero until results arrive.
        findView(TextView.class, R.id.pz).setText(SizeFormatter.formatPair("0", "B"));
        cleanButton = findView(FrameLayout.class, R.id.hc);
        // The clean button stays disabled until a size update finds something to clean.
        cleanButton.setEnabled(false);
        sizeText = findView(TextView.class, R.id.as);
        progressBar = (JunkProgressBarRoundedRect) findViewById(R.id.m3);
        progressBar.setMaxProgress(100);
        progressBar.setFgColorRes(R.color.dj);
        setHeaderTitle(R.string.ka);
        //setup category lists
        categoryLists.append(2, findView(ListView.class, R.id.jk));
        categoryLists.append(1, findView(ListView.class, R.id.jj));
        categoryLists.append(3, findView(ListView.class, R.id.jq));
        categoryLists.append(4, findView(ListView.class, R.id.jh));
        categoryLists.append(5, findView(ListView.class, R.id.jo));
        mainList = findView(ListView.class, R.id.jl);
        ItemAdapter adapter = new ItemAdapter();
        mainList.setAdapter(adapter);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < categoryLists.size(); i++) {
            //setup category item
            View categoryItem = inflater.inflate(R.layout.a_, categoryLists.valueAt(i), false);
            categoryItem.setTag(categoryLists.keyAt(i));
            categoryItem.setOnClickListener(this);
            categoryItem.findViewById(R.id.dn).setTag(categoryLists.keyAt(i));
            TCheckBox checkBox = (TCheckBox) categoryItem.findViewById(R.id.dn);
            checkBox.setTag(categoryLists.keyAt(i));
            checkBox.setListener(new TCheckBox.OnStatusChangeListener() {
                @Override
                public void onStatusChanged(TCheckBox checkBox, int oldStatus, int nowStatus) {
                    // Status 1 selects every item in the category; any other status clears them
                    // all, and then the category state is updated to match.
                    onItemChecked((int) checkBox.getTag(), nowStatus == 1);
                }
            });
            // Headers start not clickable; refreshCategory makes a header clickable once its
            // category has a size above zero.
            categoryItem.setClickable(false);
            TextView cateText = (TextView) categoryItem.findViewById(R.id.ma);
            cateText.setText(categoryTitles.get(categoryLists.keyAt(i)));
            cateText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // The header is added before setAdapter, which older Android versions require. Because
            // of it, the ListView wraps the adapter in a HeaderViewListAdapter, which
            // getCategoryAdapter unwraps.
            categoryLists.valueAt(i).addHeaderView(categoryItem, null, false);
            categoryLists.valueAt(i).setAdapter(new CategoryAdapter(categoryLists.keyAt(i)));
        }
        findViewById(R.id.hc).setOnClickListener(this);

        // Started here so the bar runs on both the cached-result path and the live-scan path.
        startProgressTimer();
    }

    private Timer progressTimer = new Timer();
    /**
     * Advanced on the Timer thread and read by the posted UI runnable.
     */
    int fakeProgress = 0;
    boolean progressFinished = false;
    /**
     * The period is evaluated once, when the task is scheduled, so with fakeProgress at 0 every
     * tick is 500 ms. Before the scan completes, progress climbs by 1 and holds at 96, which takes
     * about 48 s. After progressFinished it climbs by 3, for example 96, 99, 102: the bar shows at
     * most 100 and the timer cancels itself.
     */
    private void startProgressTimer() {
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressFinished) {
                    fakeProgress+=3;
                }else if (fakeProgress < 90) {
                    fakeProgress++;
                }else if (fakeProgress < 96) {
                    fakeProgress++;
                }
                // The view update is handed to Threads.post instead of running on the Timer
                // thread.
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(Math.min(fakeProgress, 100));
                        if (fakeProgress >= 100) {
                            progressTimer.cancel();
                        }
                    }
                });
            }
        }, 0, progressFinished ? 200 : fakeProgress < 96 ? 500 : 800);
    }

    /**
     * Filled with the cached entries of every category by rebuildCleanQueue and emptied one entry
     * per progressTicker tick. setProgressTicker(false) clears whatever is left.
     */
    public List<ResultEntry<ScanItem>> cleanQueue = new ArrayList<ResultEntry<ScanItem>>();

    // drains the clean queue one item per tick and stops itself once it is empty
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if (cleanQueue.size() == 0) {
                        Threads.cancel(progressTicker);
                    } else {
                        cleanQueue.remove(0);
                    }
                }
            });
        }
    };

    /**
     * Replays a finished scan: it totals the sizes, schedules an animated header update per
     * category, syncs the header checkboxes, then starts the queue ticker and calls
     * onScanComplete(true) after 1000 ms.
     */
    private void rebuildCleanQueue() {
        cleanQueue.clear();
        for (int i = 0; i < categories.size(); i++) {
            // Adds to totalSize; for example, sizes 10, 20, 0, 5 and 15 MB give 50 MB. The posted
            // updateCategory calls later replace this sum with the manager's own total.
            totalSize.set(totalSize.get() + categories.valueAt(i).size);
            // Copied into a final local for the inner class; keyAt is resolved only when the
            // posted runnable runs.
            final int categoryIndex = i;
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    updateCategory(JunkScanManager.getInstance(AppFlags.this).getGeneration(), categories.keyAt(categoryIndex), true);
                }
            });
            cleanQueue.addAll(JunkScanManager.getInstance(this).getEntries(categories.keyAt(i)));
            updateCategoryCheckState(categories.keyAt(i));
        }
        setProgressTicker(true);
        Threads.postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                onScanComplete(true);
            }
        });
    }

    /**
     * If stopScan ran before this point, the scan just started is cancelled right away. Otherwise
     * the path ticker starts showing scanned paths.
     */
    private void startScanning() {
        scanRunning.set(true);
        JunkScanManager scanManager = JunkScanManager.getInstance(this);
        scanManager.start(29, this);
        if (paused) { //如果暂停扫描，则取消扫描
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    JunkScanManager scanManager = JunkScanManager.getInstance(AppFlags.this);
                    scanManager.cancelAll();
                }
            });
        } else { //启动垃圾路径更新线程
            startPathTicker();
        }
    }

    /**
     * paused is set on every call, but cancelAll runs and scanCancelled is set only if a scan was
     * actually running. Calling it after a completed scan therefore does not mark the results as
     * partial.
     */
    private void stopScan() {
        paused = true;
        if (scanRunning.get()) {
            JunkScanManager scanManager = JunkScanManager.getInstance(this);
            scanManager.cancelAll();
            scanCancelled.set(true);
        }
        scanRunning.set(false);
        stopPathTicker();
    }

    /**
     * The order matters: the size is snapshotted before anything changes, the selection is copied
     * into visibleItems, and then checkScanResults either opens the result page or starts the
     * cleaning animation. The path ticker restarts to show deleted paths.
     */
    private void enterCleanMode() {
        cleaning = true;
        lastTotalSize = totalBytes;
        cleanButton.setEnabled(false);
        findViewById(R.id.i6).setVisibility(View.GONE);
        findViewById(R.id.jl).setVisibility(View.VISIBLE);
        sizeText.setVisibility(View.GONE);
        refreshSelectedItems();
        ((ItemAdapter) mainList.getAdapter()).notifyDataSetChanged();
        cleanItemCount = visibleItems.size();
        startTime = System.currentTimeMillis();
        checkScanResults();
        startPathTicker();
    }

    /**
     * Category 5 is always taken whole, whatever its state. State 1 adds every entry, state 2 only
     * the selected ones, and state 3 adds nothing. For example, state 2 with 3 entries, one of
     * them selected, adds 1.
     */
    private void refreshSelectedItems() {
        visibleItems.clear();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.keyAt(i) == 5 || categories.valueAt(i).state == 1) {
                visibleItems.addAll(categories.valueAt(i).items);
            } else if (categories.valueAt(i).state == 2) {
                for (ResultEntry<ScanItem> item : categories.valueAt(i).items) {
                    if (item.selected) {
                        visibleItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Writes back the complement of refreshSelectedItems. Category 5 and state-3 categories keep
     * every entry, state 2 keeps only unselected entries, and state 1 gets an empty list.
     * clearCategories runs first so each category is rewritten from scratch.
     */
    private void syncSelectionState() {
        JunkScanManager scanManager = JunkScanManager.getInstance(this);
        scanManager.clearCategories();
        for (int i = 0; i < categories.size(); i++) {
            List<ResultEntry<ScanItem>> items = new ArrayList<ResultEntry<ScanItem>>();
            int categoryId = categories.keyAt(i);
            if (categoryId == 5 || categories.valueAt(i).state == 3) {
                items.addAll(categories.valueAt(i).items);
            } else if (categories.valueAt(i).state == 2) {
                for (ResultEntry<ScanItem> item : categories.valueAt(i).items) {
                    if (!item.selected) {
                        items.add(item);
                    }
                }
            }
            JunkScanManager.getInstance(this).setScanResults(categoryId, items);
        }
    }

    /**
     * Runs when cleaning starts and again after each onCount. Once visibleItems is empty, the
     * result page counts as fully cleaned only if the scan was not cancelled and every category
     * was fully selected.
     */
    private void checkScanResults() {
        if (visibleItems.size() == 0) {
            // nothing left to clean, open the result page
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    junkLeft = hasJunkLeft();
                    openCleanResult(!scanCancelled.get() && !junkLeft);
                }
            });
            // Path updates keep showing for 1500 ms after the result page is requested.
            Threads.schedule(1500, new Runnable() {
                @Override
                public void run() {
                    stopPathTicker();
                }
            });
        } else {
            showCleaningAnimation();
        }
        AppFlags.ItemAdapter adapter = (ItemAdapter) mainList.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Hands the selection to PreloadQueue under the current generation, then plays the cleaning
     * view. The end of the countdown calls cancelSpin, whose spinner cancel leads to the fade-out
     * and the result page.
     */
    private void showCleaningAnimation() {
        // put the items into the cleaning queue
        PreloadQueue.getInstance().enqueue(visibleItems, JunkScanManager.getInstance(this).getGeneration());
        // start cleaning animation
        Threads.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                String[] parts = SizeFormatter.formatSizeParts(AppFlags.this, totalBytes, true);
                findView(TextView.class, R.id.pz).setText(SizeFormatter.formatPair(parts[0], parts[1]));
                startSpinAnimation();
                findViewById(R.id.k3).setVisibility(View.GONE);
                findViewById(R.id.jz).setVisibility(View.GONE);
                findViewById(R.id.jt).setVisibility(View.VISIBLE);

                //计算列表动画执行时间
                long duration = (long) (4000 + (Math.random() * 2000));
                // The countdown lasts a random 4000 to 6000 ms. Each frame shows value times
                // totalBytes, so with 200 MB and a value of 0.25 the text reads 50 MB.
                ValueAnimator counterAni = ValueAnimator.ofFloat(1, 0);
                counterAni.setDuration(duration);
                // A copy is taken so paths added during the animation do not change the list it
                // samples from.
                final List<String> paths = new ArrayList<String>(recentPaths);
                counterAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        long size = (long) (value * totalBytes);
                        String[] parts = SizeFormatter.formatSizeParts(AppFlags.this, size, true);
                        findView(TextView.class, R.id.pz).setText(SizeFormatter.formatPair(parts[0], parts[1]));
                        if (!paths.isEmpty()) {
                            //display random path item
                            String showPath = paths.get((int) (Math.random() * paths.size()));
                            findView(TextView.class, R.id.r5).setText(shortenPath(showPath));
                        }
                    }
                });
                counterAni.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Threads.post(new Runnable() {
                            @Override
                            public void run() {
                                cancelSpin(true);
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                counterAni.start();
            }
        });
    }

    /**
     * Acts only when the flag is true and the spinner is running. AnimatorSet.cancel calls the
     * onAnimationCancel listener set in startSpinAnimation, which moves on to the result page.
     */
    private void cancelSpin(boolean emptyList) {
        if (emptyList) {
            if (spinAnimator != null && spinAnimator.isRunning()) {
                spinAnimator.cancel();
            }
        }
    }

    /**
     * True if any category has a state other than 1; for example, states 1, 1, 2, 1, 1 give true.
     */
    private boolean hasJunkLeft() {
        boolean hasRemain = false;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.valueAt(i).state != 1) {
                hasRemain = true;
            }
        }
        return hasRemain;
    }

    /**
     * A true cleanedAll stores the timestamp under one key
     * and resets JunkSizeTracker; otherwise junkLeft picks the other key. The launcher's
     * EXTRA_RETURN_RESULT is passed through, defaulting to false.
     */
    private void openCleanResult(final boolean cleanedAll) {
        if (cleanedAll) {
            MmkvStore.putLong(EncodedStrings.lastFullCleanTimeKey, System.currentTimeMillis());
            JunkSizeTracker.getInstance().reset();
        } else if (junkLeft) {
            MmkvStore.putLong(EncodedStrings.lastPartialCleanTimeKey, System.currentTimeMillis());
            JunkSizeTracker.getInstance().reset();
        }
        // md5 receives the formatted summary of the selected size, path receives the title string,
        // and priority carries adRequestId so the result page can find the cached ad.
        AppSettings params = new AppSettings();
        String value = SizeFormatter.formatSize(AppFlags.this, totalSelectedSize(), true, "0B");
        params.md5 = String.format(ResourceHelper.getString(R.string.kf), value);
        params.path = ResourceHelper.getString(R.string.k9);
        params.version = "";
        params.name = "";
        params.packageName = ConfigKeys.keyConstant03;
        params.hash = ConfigKeys.keyConstant09;
        params.priority = adRequestId;
        Intent intent = IntentUtils.newIntentWithExtra(AppFlags.this, SplashActivity.class, "junk clean");
        intent.putExtra(SplashActivity.EXTRA_DATA, params);
        intent.putExtra(BaseActivity.EXTRA_RETURN_RESULT, getIntent().getBooleanExtra(BaseActivity.EXTRA_RETURN_RESULT, false));
        startActivity(intent);
        // Closes only when visibleItems is empty. Both callers ensure this: checkScanResults acts
        // only on an empty list, and the spinner path clears it first.
        finishWithResult(true);
    }

    private void completeCounter() {
        // Asks the counter to finish within 1000, so its listener can bring up the result layout.
        counter.completeCounting(1000);
    }

    /**
     * Called with true after a cached replay and with false from onComplete. It ends the scan
     * state, reloads every category from the manager, opens the first category that has items, and
     * picks how the total is shown.
     */
    private void onScanComplete(boolean showAni) {
        // Makes the progress timer climb by 3 per tick toward 100.
        progressFinished = true;
        if (scanStartTime != 0) {
            // The duration is whole seconds by integer division; for example, 12500 ms is logged
            // as "12".
            AnalyticsLogger.logEventPair(ProtectionConstants.stringConstant7, ProtectionConstants.stringConstant44, "" + (System.currentTimeMillis() - scanStartTime) / 1000);
            scanStartTime = 0;
        }
        scanRunning.set(false);
        paused = false;
        completeCounter();
        int expandCat = -1;
        // categories and categoryLists are both SparseArrays keyed 1 to 5 and sorted by key, so
        // index i names the same category in each.
        for (int i = 0; i < categoryLists.size(); i++) {
            if (expandCat == -1 && categories.valueAt(i).items.size() > 0) {
                expandCat = categories.keyAt(i);
            }
            refreshCategory(categoryLists.keyAt(i));
        }
        cleanButton.setEnabled(true);
        if (expandCat != -1) {
            //expand the first category with junk
            // listCollapsed starts true, which shows the list collapsed, so this first toggle opens
            // the lowest-numbered category that has items.
            toggleCategoryExpanded(expandCat);
        }
        if (totalSize.get() == 0 && !scanCancelled.get()) {
            // no junk found, open the result page
            openCleanResult(false);
        }
        // The queue ticker stops and cleanQueue is cleared here.
        setProgressTicker(false);

        // A cached replay updates the total at once; a live scan updates it through a 1 s pulse.
        if (showAni) {
            updateTotalSize();
        } else {
            animateProgressPulse();
        }
        stopPathTicker();
        // Runs on a background thread and ignores every exception, so a package lookup failure
        // only skips the analytics event.
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CategoryState state = categories.get(1);
                    for (ResultEntry<ScanItem> item : state.items) {
                        ScanItem info = item.getItem();
                        // Type-1 items of category 1 get the same three-way test used for their
                        // row label: not installed sets 4, installed with a version code at least
                        // count sets 2, and an older install sets 8.
                        if (1 == info.type) {
                            if (!PackageUtils.isInstalled(info.path)) {
                                //not installed
                                resultFlags |= 4;
                            } else if (PackageUtils.getVersionCode(AppFlags.this, info.path) >= info.count) {
                                resultFlags |= 2;
                            } else {
                                resultFlags |= 8;
                            }
                        }
                    }
                    AnalyticsLogger.logEventPair(ProtectionConstants.stringConstant7, ProtectionConstants.stringConstant25, resultFlags + "");
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The local animator shadows the pulseAnimator field, so the category icon pulse is not
     * touched. The total is refreshed when the value peaks at 64, halfway through 1000 ms, and
     * again at the end.
     */
    private void animateProgressPulse() {
        ValueAnimator pulseAnimator = ValueAnimator.ofInt(0, 64, 0);
        pulseAnimator.setDuration(1000L);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value >= 64) {
                    updateTotalSize();
                }
            }
        });
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateTotalSize();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pulseAnimator.start();
    }

    /**
     * Reloads one category from the manager and sorts it. An empty category (size 0 or less) gets
     * a non-clickable header with a hidden checkbox, so it cannot be expanded or selected.
     */
    private void refreshCategory(int id) {
        categoryLists.get(id).findViewById(R.id.m2).setVisibility(View.INVISIBLE);
        categories.get(id).items = JunkScanManager.getInstance(this).getEntries(id);
        categories.get(id).size = JunkScanManager.getInstance(this).getSize(id);
        if (categories.get(id).size <= 0) {
            categoryLists.get(id).findViewById(R.id.hs).setClickable(false);
            categoryLists.get(id).findViewById(R.id.dn).setVisibility(View.INVISIBLE);
        } else {
            categoryLists.get(id).findViewById(R.id.hs).setClickable(true);
            categoryLists.get(id).findViewById(R.id.dn).setVisibility(View.VISIBLE);
        }
        sortCategory(id);
    }

    /**
     * Unwraps the HeaderViewListAdapter the ListView created when the header was added; this works
     * only after initViews has set the adapter.
     */
    private CategoryAdapter getCategoryAdapter(int id) {
        return (CategoryAdapter) ((HeaderViewListAdapter) categoryLists.get(id).getAdapter()).getWrappedAdapter();
    }

    /**
     * While listCollapsed is true the adapter reports zero rows and only the
     * header shows.
     */
    private void toggleCategoryExpanded(int id) {
        final CategoryAdapter adapter = getCategoryAdapter(id);
        adapter.listCollapsed = !adapter.listCollapsed;
        adapter.notifyDataSetChanged();
    }

    /**
     * Has no effect while a scan runs. In that case onItemChecked has already changed the item
     * flags, but the category state and totals stay as they were.
     */
    private void setCategorySelected(int id, boolean allSelected) {
        if (!scanRunning.get()) {
            categories.get(id).state = allSelected ? 1 : 3;

            updateTotalSize();
        }
    }

    /**
     * Item flags change first, so the totals recomputed next read the new selection.
     */
    private void onItemChecked(int id, boolean checked) {
        setAllChecked(id, checked);
        setCategorySelected(id, checked);
    }

    /**
     * Used by row checkboxes: the category's tri-state is recomputed from its items before the
     * totals.
     */
    private void refreshCategoryAndSummary(int id) {
        updateCategoryCheckState(id);
        updateTotalSize();
    }

    /**
     * Used only for partly selected categories. Category 5 sums the deletable packets of its first
     * entry; the others sum their selected entries. For example, selected entries of 30 and 20 MB
     * give 50 MB.
     */
    private long categorySize(int id) {
        long size = 0;
        if (5 == id) {
            List<ResultEntry<ScanItem>> items = categories.get(id).items;
            if (items != null && !items.isEmpty()) {
                for (AppEntry item : items.get(0).getItem().packets) {
                    size += item.deletable ? item.size : 0;
                }
            }
        } else {
            for (ResultEntry<ScanItem> item : categories.get(id).items) {
                if (item.selected) {
                    size += item.getItem().size;
                }
            }
        }
        return size;
    }

    // 更新主界面垃圾大小
    private void updateSizeText(long sizeBytes) {
        // Called for each value showSizeCounter reports while the scanned total animates up.
        String[] parts = SizeFormatter.formatSizeParts(AppFlags.this, sizeBytes, false);
        findView(TextView.class, R.id.pz).setText(SizeFormatter.formatPair(parts[0], parts[1]));
    }

    /**
     * Shows the same summary text as updateTotalSize but leaves totalBytes unchanged.
     */
    private void updateCleanButton(long value) {
        String size = SizeFormatter.formatSize(AppFlags.this, value, true, "0B");
        String currSize = String.format(AppFlags.this.getString(R.string.kf), size);
        sizeText.setText(currSize);
        cleanButton.setEnabled(value > 0);
    }

    /**
     * State 1 counts the category's full stored size, state 2 counts only the selected parts, and
     * state 3 counts nothing. For example, 100 MB fully selected plus 30 of 80 MB partly selected
     * plus a cleared category give 130 MB.
     */
    private long totalSelectedSize() {
        long selectedSize = 0;
        for (int i = 0; i < categories.size(); i++) {
            CategoryState category = categories.valueAt(i);
            int categoryId = categories.keyAt(i);
            if (category.state == 1) {
                selectedSize += categories.valueAt(i).size;
            } else if (category.state == 2) {
                selectedSize += categorySize(categoryId);
            }
        }
        return selectedSize;
    }

    // 更新清理总大小
    private void updateTotalSize() {
        long selectedSize = totalSelectedSize();
        String size = SizeFormatter.formatSize(AppFlags.this, selectedSize, true, "0B");
        String currSize = String.format(AppFlags.this.getString(R.string.kf), size);
        sizeText.setText(currSize);
        totalBytes = selectedSize;
        cleanButton.setEnabled(totalBytes > 0);
    }

    /**
     * Category 5 sets deletable on every packet of its first entry, the others set selected on
     * every entry. For a missing or empty category 5 it returns before notifying the adapter.
     */
    private void setAllChecked(int id, boolean checked) {
        List<ResultEntry<ScanItem>> items = categories.get(id).items;
        if (id == 5) {
            if (items == null || items.isEmpty()) {
                return;
            }
            List<AppEntry> packages = items.get(0).getItem().packets;
            if (packages == null) {
                return;
            }
            for (AppEntry item : packages) {
                item.deletable = checked;
            }
        } else {
            for (ResultEntry<ScanItem> item : items) {
                item.setSelected(checked);
            }
        }
        getCategoryAdapter(id).notifyDataSetChanged();
    }

    /**
     * Derives the tri-state from the item flags: none selected gives 3, some gives 2, all gives 1.
     * For example, 2 of 5 selected gives 2, and an empty list gives 3. Category 5 with no entry
     * returns and keeps its previous state.
     */
    private void updateCategoryCheckState(int id) {
        int checkedCount = 0;
        int checkState;
        int total = 0;
        List<ResultEntry<ScanItem>> items = categories.get(id).items;
        if (id == 5) {
            List<AppEntry> subItems = items.size() > 0 ? items.get(0).getItem().packets : null;
            if (subItems == null) {
                return;
            }
            for (AppEntry item : subItems) {
                if (item.deletable) {
                    checkedCount ++;
                }
                total ++;
            }
            if (checkedCount <= 0) {
                checkState = 3;
            } else if (checkedCount < total) {
                checkState = 2;
            } else {
                checkState = 1;
            }
        } else {
            for (ResultEntry<ScanItem> item : items) {
                if (item.selected) {
                    checkedCount ++;
                }
                total ++;
            }
            if (checkedCount <= 0) {
                checkState = 3;
            } else if (checkedCount < items.size()) {
                //有部分选中
                checkState = 2;
            } else {
                // 全部选中
                checkState = 1;
            }
        }
        categories.get(id).state = checkState;
        ((TCheckBox) categoryLists.get(id).findViewById(R.id.hs).findViewById(R.id.dn)).setCheckStatus(checkState);
    }

    /**
     * Runs on the scheduler every 100 ms and shows at most one path per tick. The size check is
     * repeated on the main thread because stopPathTicker may clear the list in currentProgress.
     */
    class PathUpdater implements Runnable {
        @Override
        public void run() {
            // The quick empty check avoids posting a runnable on every 100 ms tick when nothing is
            // waiting.
            synchronized (pendingPaths) {
                if (pendingPaths.size() == 0) {
                    return;
                }
            }
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (pendingPaths) {
                        if (pendingPaths.size() > 0) {
                            // The oldest path is taken first; an empty path is still removed but
                            // leaves the text as it was.
                            String topPath = pendingPaths.remove(0);
                            if (!StringUtils.isEmpty(topPath)) {
                                String shortPath = shortenPath(topPath);
                                findView(TextView.class, R.id.r5).setText(shortPath);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPathDeleted(int taskId, String path) {
        if (JunkScanManager.getInstance(this).getGeneration() == taskId) {
            if (path.startsWith("/storage/emulated/0")) {
                path = path.substring(19);
            }
            addPendingPath(path);
        }
    }

    @Override
    public void onCount(int taskId) {
        if (JunkScanManager.getInstance(this).getGeneration() == taskId) {
            if (visibleItems.size() > 0) {
                visibleItems.remove(0);
            }
            checkScanResults();
        }
    }

    @Override
    public void onStart(int taskId) {
        startPulseAnimation();
    }

    @Override
    public void onItem(int taskId, String path) {
        if (JunkScanManager.getInstance(this).getGeneration() == taskId) {
            addPendingPath(path);
        }
    }

    /**
     * The blend fraction is the progress squared, so at 50 the colour is a quarter of the way from
     * ci to e1.
     */
    private void updateProgressColor() {
        int currentProgress = scanProgress.get();
        float smoothProgress = currentProgress / 100f;
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int currColor = (Integer) evaluator.evaluate(smoothProgress * smoothProgress,
                ResourceHelper.getColor(R.color.ci),
                ResourceHelper.getColor(R.color.e1));
    }

    /**
     * Both lists change under the pendingPaths lock so PathUpdater never sees one updated without
     * the other.
     */
    private void addPendingPath(String filePath) {
        synchronized (pendingPaths) {
            pendingPaths.add(filePath);
            recentPaths.add(filePath);
        }
    }

    // keeps only the last 30 characters of a long path, cut at a separator
    private String shortenPath(String showPath) {
        StringBuilder shortPathBuilder = new StringBuilder();
        shortPathBuilder.append("...");
        int length = 30;
        // Paths of 30 characters or fewer come back unchanged. Otherwise the last 30 characters
        // are split on "/" and the first piece is dropped. For example,
        // "/data/app/some/long/folder/name/file.txt" (40 characters) becomes
        // ".../long/folder/name/file.txt", with "some" removed even though it was whole.
        if (showPath.length() > length) {
            String last30chars = showPath.substring(showPath.length() - length, showPath.length());
            if (last30chars.contains("/")) {
                String[] parts = TextUtils.split(last30chars, "/");
                if (parts.length > 1) {
                    for (int j = 1; j < parts.length; j++) {
                        shortPathBuilder.append("/").append(parts[j]);
                    }
                } else if (parts.length > 0) {
                    shortPathBuilder.append("/").append(parts[0]);
                } else {
                    shortPathBuilder.append("/").append("");
                }
            } else {
                // With no separator in the tail, the result is "..." followed by the last 30
                // characters.
                shortPathBuilder.append(last30chars);
            }
            showPath = shortPathBuilder.toString();
        }
        return showPath;
    }

    private void startPathTicker() {
        // Runs PathUpdater at once and then 100 ms after each run ends.
        Threads.scheduleWithFixedDelay(0, 100, pathUpdater);
    }

    private void stopPathTicker() {
        // Once the activity is finishing, the queue is neither cleared nor cancelled here;
        // onDestroy does not cancel pathUpdater either.
        if (!isFinishing()) {
            synchronized (pendingPaths) {
                pendingPaths.clear();
            }
            Threads.cancel(pathUpdater);
        }
    }

    /**
     * Starting runs progressTicker every 100 ms; stopping cancels it and clears cleanQueue.
     * Scheduler exceptions are printed and not rethrown.
     */
    public void setProgressTicker(boolean start) {
        try {
            if (start) {
                Threads.scheduleAtFixedRate(0, 100, progressTicker);
            } else {
                Threads.cancel(progressTicker);
                cleanQueue.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the spinner and rotates three rings at 3900, 3600 and 3300 ms per turn so they drift
     * apart. Since every child repeats forever the set never ends by itself, which is why the
     * result step sits in onAnimationCancel.
     */
    private void startSpinAnimation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findView(RelativeLayout.class, R.id.js).getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        findViewById(R.id.js).setLayoutParams(layoutParams);
        findViewById(R.id.js).setVisibility(View.VISIBLE);
        spinAnimator = new AnimatorSet();
        ObjectAnimator outerRing = ObjectAnimator.ofFloat(findView(SquareImageView.class, R.id.ni), "rotation", 0f, 360f);
        outerRing.setInterpolator(new LinearInterpolator());
        outerRing.setDuration(3900L);
        outerRing.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator middleRing = ObjectAnimator.ofFloat(findView(SquareImageView.class, R.id.nj), "rotation", 0f, 360f);
        middleRing.setInterpolator(new LinearInterpolator());
        middleRing.setDuration(3600L);
        middleRing.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator innerRing = ObjectAnimator.ofFloat(findView(SquareImageView.class, R.id.nk), "rotation", 0f, 360f);
        innerRing.setInterpolator(new LinearInterpolator());
        innerRing.setDuration(3300L);
        innerRing.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // cleaning finished: fade out the spinner, then open the result page
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        // junkLeft must be read before visibleItems is cleared, and the clearing
                        // lets the finishWithResult inside openCleanResult close the screen.
                        junkLeft = hasJunkLeft();
                        visibleItems.clear();
                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(findViewById(R.id.js), "alpha", 1f, 0f);
                        fadeOut.setDuration(400L);
                        fadeOut.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            // The result page opens whether the 400 ms fade ends or is cancelled.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                openCleanResult(!scanCancelled.get() && !junkLeft);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                openCleanResult(!scanCancelled.get() && !junkLeft);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        fadeOut.start();
                    }
                });
                // Path updates keep showing for 1500 ms after the spinner stops.
                Threads.schedule(1500L, new Runnable() {
                    @Override
                    public void run() {
                        stopPathTicker();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        spinAnimator.playTogether(outerRing, middleRing, innerRing);
        spinAnimator.start();
    }

    /**
     * Sorts largest first by comparing sizes instead of subtracting them, which keeps long values
     * from overflowing an int. For example, 300 against 100 returns -1, so 300 comes first, and
     * equal sizes return 0.
     */
    private class ItemComparator implements Comparator<ResultEntry<ScanItem>> {
        @Override
        public int compare(ResultEntry<ScanItem> lhs, ResultEntry<ScanItem> rhs) {
            return compareItems(lhs, rhs);
        }

        public int compareItems(ResultEntry<ScanItem> lhs, ResultEntry<ScanItem> rhs) {
            long lhsSize = lhs.getItem().size;
            long rhsSize = rhs.getItem().size;
            if (lhsSize == rhsSize) {
                return 0;
            }
            return lhsSize > rhsSize ? -1 : 1;
        }
    }

    @Override
    public void onProgress(int taskId, int categoryId) {
        // 更新垃圾大小  File size
        updateCategory(taskId, categoryId, false);
    }

    /**
     * Copies one category's entries and size from the manager into the header, the summary field
     * (for ids 1, 2 and 5 only) and the model. It then resets totalSize to the manager's overall
     * total.
     */
    private void updateCategory(int taskId, int categoryId, boolean showAnimation) {
        if (JunkScanManager.getInstance(this).getGeneration() != taskId) { //无效的taskID
            return;
        }
        // 更新显示
        List<String> appsToClean = new ArrayList<String>();
        List<ResultEntry<ScanItem>> pkgItems = JunkScanManager.getInstance(this).getEntries(categoryId);
        if (5 == categoryId && !pkgItems.isEmpty()) {
            if (pkgItems.get(0) != null && pkgItems.get(0).getItem() != null && !pkgItems.get(0).getItem().packets.isEmpty()) {
                pkgItems.get(0).getItem().packets.removeAll(appsToClean);
            }
        }
        // 更新子部分大小  File size
        TextView sizeView = (TextView) categoryLists.get(categoryId).findViewById(R.id.gg);
        sizeView.setText(SizeFormatter.formatSize(this, JunkScanManager.getInstance(this).getSize(categoryId), true, "0B"));
        switch (categoryId) {
            case 1:
                findView(TextView.class, R.id.p5).setText(SizeFormatter.formatSize(this, JunkScanManager.getInstance(this).getSize(categoryId), true, "0B"));
                break;
            case 2:
                findView(TextView.class, R.id.ow).setText(SizeFormatter.formatSize(this, JunkScanManager.getInstance(this).getSize(categoryId), true, "0B"));
                break;
            case 5:
                findView(TextView.class, R.id.oy).setText(SizeFormatter.formatSize(this, JunkScanManager.getInstance(this).getSize(categoryId), true, "0B"));
                break;
        }
        categories.get(categoryId).items = pkgItems;
        categories.get(categoryId).size = JunkScanManager.getInstance(this).getSize(categoryId);
        getCategoryAdapter(categoryId).notifyDataSetChanged();
        // Overwrites any running sum, so after a cached replay totalSize matches the manager's own
        // total.
        totalSize.set(JunkScanManager.getInstance(this).getTotalSize());
        String[] parts = SizeFormatter.formatSizeParts(this, totalSize.get(), true);
        cleanButton.setEnabled(totalSize.get() > 0);
        // A cached replay animates the main size text up to the total; a live scan writes it
        // directly.
        if (showAnimation) {
            showSizeCounter();
        } else {
            TextView view = findView(TextView.class, R.id.pz);
            view.setText(SizeFormatter.formatPair(parts[0], parts[1]));
        }
    }

    private void showSizeCounter() { // 垃圾大小
        ProgressAnimator animator = new ProgressAnimator();
        // Counts from zero up to the current totalSize over 2000, pushing each value through
        // updateSizeText.
        animator.animate(2000L, totalSize.get(), 100L, new ProgressAnimator.ProgressListener() {
            @Override
            public void onProgress(long progress) {
                updateSizeText(progress);
            }
        });
    }

    /**
     * Orders category 5 packets largest first, the same way ItemComparator orders entries.
     */
    private class SubItemComparator implements Comparator<AppEntry> {
        @Override
        public int compare(AppEntry lhs, AppEntry rhs) {
            return compareSubItems(lhs, rhs);
        }

        public int compareSubItems(AppEntry lhs, AppEntry rhs) {
            long lhsSize = lhs.size;
            long rhsSize = rhs.size;
            if (lhsSize == rhsSize) {
                return 0;
            }
            return lhsSize > rhsSize ? -1 : 1;
        }
    }

    private void sortCategory(int categoryId) { //sort by size
        //每类别内的项目按size降序排序
        if (5 == categoryId) {
            List<ResultEntry<ScanItem>> items = categories.get(categoryId).items;
            if (items == null || items.size() == 0) { //排除null和空列表
                return;
            }
            // Category 5 sorts the packets of its first entry in place; the others sort their
            // entry list in place.
            Collections.sort(items.get(0).getItem().packets, new SubItemComparator());
        } else {
            // sizeComparator is declared further down but is set during construction, before any
            // call can reach here.
            Collections.sort(categories.get(categoryId).items, sizeComparator);
        }
    }

    @Override
    public void onUpdate(int taskId, int categoryId) { //refresh category size
        if (JunkScanManager.getInstance(this).getGeneration() != taskId) { //无效的taskID
            return;
        }
        refreshCategory(categoryId);
        updateCategoryCheckState(categoryId);
        progressCategories.add(categoryId);
    }

    @Override
    public void onReset(int taskId) {
    }

    @Override
    public void onComplete(int taskId) {
        if (JunkScanManager.getInstance(this).getGeneration() == taskId) {
            onScanComplete(false);
        }
    }

    /**
     * size is the manager's full size for the category, used when every item is selected. state is
     * 1 (all), 2 (partly) or 3 (none) and starts at 1.
     */
    private class CategoryState {
        public long size;
        public int state = 1;
        public List<ResultEntry<ScanItem>> items = new ArrayList<ResultEntry<ScanItem>>();
    }

    /**
     * One shared instance, used by sortCategory for every category except 5.
     */
    private ItemComparator sizeComparator = new ItemComparator();
    /**
     * Lists visibleItems during cleaning, so the list shrinks as onCount removes items from the
     * head.
     */
    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return visibleItems.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                rowView = LayoutInflater.from(AppFlags.this).inflate(R.layout.bj, null);
            }
            ResultEntry<ScanItem> resultEntry = (ResultEntry<ScanItem>) this.getItem(position);
            ScanItem scanItem = resultEntry.getItem();
            // Type 10 entries show a fixed drawable and their display name. Other types load the
            // app icon and label from the entry's path.
            if (scanItem.type == 10) {
                ((ImageView) ViewFinder.findCachedView(rowView, R.id.s0)).setImageResource(R.drawable.ig);
                ((TextView) ViewFinder.findCachedView(rowView, R.id.ma)).setText(scanItem.displayName);
            } else {
                AppIconLoader.showAppIcon(scanItem.path, (ImageView) ViewFinder.findCachedView(rowView, R.id.s0));
                ((TextView) ViewFinder.findCachedView(rowView, R.id.ma)).setText(PackageUtils.getAppLabel(scanItem.path));
            }
            ((TextView) ViewFinder.findCachedView(rowView, R.id.gg)).setText(SizeFormatter.formatSize(AppFlags.this, scanItem.size, true, "0B"));
            return rowView;
        }
    }

    /**
     * Rows are AppEntry objects from the first item's packages for category 5 and ResultEntry items
     * for the others.
     */
    private class CategoryAdapter extends BaseAdapter {
        protected int categoryId;
        protected boolean listCollapsed = true;

        public CategoryAdapter(int categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public int getCount() {
            // Category 5 counts the packets of its single entry, with zero for a null or empty
            // list. Both branches report nothing while the list is collapsed.
            if (categoryId == 5) {
                List<ResultEntry<ScanItem>> items = categories.get(categoryId).items;
                if (items == null) {
                    return 0;
                }
                return listCollapsed ? 0 : items.size() == 0 ? 0 : items.get(0).getItem().packets.size();
            } else {
                return listCollapsed ? 0 : categories.get(categoryId).items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Called only for positions below getCount, so category 5 then has at least one entry
            // to read packets from.
            return categoryId == 5 ? categories.get(categoryId).items.get(0).getItem().packets.get(position)
                    : categories.get(categoryId).items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                rowView = LayoutInflater.from(AppFlags.this).inflate(R.layout.bj, null);
                // The listener is attached once per inflated row and reads the row position from
                // the checkbox tag set at the end of getView. A recycled row therefore changes the
                // item it currently shows.
                TCheckBox checkBox = (TCheckBox) ViewFinder.findCachedView(rowView, R.id.b5);
                checkBox.setListener(new TCheckBox.OnStatusChangeListener() {
                    @Override
                    public void onStatusChanged(TCheckBox checkBox, int oldStatus, int nowStatus) {
                        int tag = (int) checkBox.getTag();
                        if (categoryId == 5) {
                            ((AppEntry) getItem(tag)).deletable = nowStatus == 1;
                        } else {
                            ((ResultEntry<ScanItem>) getItem(tag)).setSelected(nowStatus == 1);
                        }
                        refreshCategoryAndSummary(categoryId);
                    }
                });
            }
            if (categoryId == 5) {
                AppEntry item = (AppEntry) this.getItem(position);
                ((TextView) ViewFinder.findCachedView(rowView, R.id.ma)).setText(PackageUtils.getAppLabelOrFallback(item.packageName, true));
                // Category 5 rows are packages: the label falls back when missing, and the
                // checkbox shows 1 for deletable and 3 otherwise.
                AppIconLoader.showAppIcon(item.packageName, (ImageView) ViewFinder.findCachedView(rowView, R.id.s0));
                ((TextView) ViewFinder.findCachedView(rowView, R.id.gg)).setText(SizeFormatter.formatSize(AppFlags.this, item.size, true, "0B"));
                ((TCheckBox) ViewFinder.findCachedView(rowView, R.id.b5)).setCheckStatus(item.deletable ? 1 : 3);
            } else {
                ResultEntry<ScanItem> resultEntry = (ResultEntry<ScanItem>) this.getItem(position);
                ScanItem scanItem = resultEntry.getItem();
                ((TextView) ViewFinder.findCachedView(rowView, R.id.ma)).setText(scanItem.displayName);
                ((TextView) ViewFinder.findCachedView(rowView, R.id.gg)).setText(SizeFormatter.formatSize(AppFlags.this, scanItem.size, true, "0B"));

                // Categories 3 and 4 use a fixed drawable; the others load the app icon for the
                // entry's path.
                if (categoryId == 4) {
                    ((ImageView) ViewFinder.findCachedView(rowView, R.id.s0)).setImageResource(R.drawable.ig);
                } else if (categoryId == 3) {
                    ((ImageView) ViewFinder.findCachedView(rowView, R.id.s0)).setImageResource(R.drawable.ig);
                } else {
                    AppIconLoader.showAppIcon(scanItem.path, (ImageView) ViewFinder.findCachedView(rowView, R.id.s0));
                }
                ((TCheckBox) ViewFinder.findCachedView(rowView, R.id.b5)).setCheckStatus(resultEntry.selected ? 1 : 3);
                // Type-1 entries show a status label from the same tests as the analytics flags:
                // kb when not installed, kc when the installed version code is at least count, and
                // kd otherwise.
                if (1 == scanItem.type) {
                    ViewFinder.findCachedView(rowView, R.id.po).setVisibility(View.VISIBLE);
                    String statText = "";
                    if (!PackageUtils.isInstalled(scanItem.path)) {
                        statText = ResourceHelper.getString(R.string.kb);
                    } else if (PackageUtils.getVersionCode(AppFlags.this, scanItem.path) >= scanItem.count) {
                        statText = ResourceHelper.getString(R.string.kc);
                    } else {
                        statText = ResourceHelper.getString(R.string.kd);
                    }
                    ((TextView) ViewFinder.findCachedView(rowView, R.id.po)).setText(statText);
                } else {
                    ViewFinder.findCachedView(rowView, R.id.po).setVisibility(View.GONE);
                }
            }
            ((TCheckBox) ViewFinder.findCachedView(rowView, R.id.b5)).setTag(position);
            return rowView;
        }
    }

}
