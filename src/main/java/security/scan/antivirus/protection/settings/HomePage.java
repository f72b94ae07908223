/*
 * Home screen view tied to an activity through activityRef. refreshAll fills cards for scan
 * status, junk size, memory or stopped apps, last scan time, locked-app count, header and footer
 * from singletons and stored values, and onClick sends each card to an activity. Refresh and ad
 * setup run in onStart only while started is false, and onResume resets that flag. The page
 * registers with EventBus in its constructor and unregisters in onDestroy, and a RefreshEvent
 * reloads stoppedAppCount. Running apps load on a worker and land in a posted runnable, so their
 * list can lag behind the other cards.
 */
package security.scan.antivirus.protection.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.androidx.api.loader.TestView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.ads2.AdConfig;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.ui.BaseLayoutView;
import security.scan.antivirus.protection.model4.CacheEntry;
import security.scan.antivirus.protection.callbacks2.NoOpListener;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.config.ProtectionConstants;
import security.scan.antivirus.protection.executor2.PrefixedTask;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.JunkManager;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.manager.RunningAppLoader;
import security.scan.antivirus.protection.manager.ScanStatusManager;
import security.scan.antivirus.protection.manager.JunkSizeTracker;
import security.scan.antivirus.protection.model2.RefreshEvent;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.nv.ClProgressBar;
import security.scan.antivirus.protection.repository.LockerAppManager;
import security.scan.antivirus.protection.guard.BaseActivity;
import security.scan.antivirus.protection.guard.GAY;
import security.scan.antivirus.protection.guard.SFFA;
import security.scan.antivirus.protection.guard.ScanActivity;
import security.scan.antivirus.protection.guard.AppFlags;
import security.scan.antivirus.protection.guard.da3;
import security.scan.antivirus.protection.guard.do1;
import security.scan.antivirus.protection.guard.do5;
import security.scan.antivirus.protection.guard.dp5;
import security.scan.antivirus.protection.guard.ThreatListActivity;
import security.scan.antivirus.protection.guard.PhoneGuardActivity;
import security.scan.antivirus.protection.util.AdSafety;
import security.scan.antivirus.protection.util.AnalyticsLogger;
import security.scan.antivirus.protection.util.AppStats;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.NetworkUtils;
import security.scan.antivirus.protection.util.PermissionHelper;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.SizeFormatter;
import security.scan.antivirus.protection.util.ToastHelper;

/**
 * activityRef, findViewOfType, findViewById and setClickListeners come from BaseLayoutView.
 */
public class HomePage extends BaseLayoutView implements View.OnClickListener {

    /**
     * Written by bindScanStatus, and the switch there branches on this stored value rather than on
     * a second read.
     */
    private ScanStatusManager.SecurityStatus scanStatus;
    /**
     * Set by onStart after a refresh and cleared by onResume. A refresh therefore happens on the
     * first onStart and on each onStart that follows an onResume, and a repeated onStart without
     * an onResume in between skips it.
     */
    private boolean started;
    /**
     * Read from storage under killCountKey, 0 if absent, by bindMemory and by the RefreshEvent
     * handler. It is shown on ap and sent to da3 as EXTRA_VALUE.
     */
    private int stoppedAppCount;
    /**
     * Stays null until setupAdView first runs, then keeps the same view.
     */
    private TestView adView;
    private String tag = "";
    /**
     * The same list instance for the page's whole life. loadRunningApps clears and refills it in
     * place, and the bk branch hands it to do5 as an extra.
     */
    private ArrayList<CacheEntry> runningApps = new ArrayList<>();
    private int memoryPercent = 0;

    public HomePage(Activity activity, int layoutId, boolean forceUseRootView) {
        super(activity, layoutId, forceUseRootView);
        // The check avoids registering twice, which EventBus rejects for a subscriber already
        // registered.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        // Makes this page the click listener for these ten ids; onClick then dispatches on the
        // clicked view's id.
        setClickListeners(new int[]{R.id.gy, R.id.sk, R.id.nd, R.id.bk, R.id.al, R.id.hb, R.id.h8, R.id.k_, R.id.sc, R.id.sh}, this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if(!started) {
            started = true;
            // Turning canNavigate back on here is what lets hb launch AppFlags again after the
            // last launch.
            canNavigate = true;
            refreshAll();
            setupAdView();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag makes the next onStart run refreshAll and setupAdView again.
        this.started = false;
    }

    private void setupAdView() {
        // The first call finds TestView bo, gives it an AdConfig whose margin is 32 dp converted
        // to pixels, and initialises it with the activity. Later calls skip this and only
        // reactivate the view, and the view is made visible from onAdShown once an ad is shown.
        if (adView == null) {
            adView = findViewOfType(TestView.class, R.id.bo);
            AdConfig config = new AdConfig(ConfigKeys.keyConstant25,"", "", "") {
                @Override
                public int getMargin() {
                    return AdSafety.dpToPx(32);
                }
            };
            adView.init(activityRef.get(), config.useCompactLayout(), new NoOpListener() {
                @Override
                public void onAdShown(AdHolder t) {
                    findViewOfType(TestView.class, R.id.bo).setVisibility(View.VISIBLE);
                }
            });
        }
        adView.setActive(true);
    }

    private void refreshAll() {
        bindScanStatus();
        // When do5 is supported this only starts background work, so label kq can change after
        // every bind below has finished.
        loadRunningApps();
        bindJunkProgress();
        // Sets memoryPercent and stoppedAppCount, which openDetail hands on when h8 is clicked.
        bindMemory();
        bindLastScanTime();
        bindAppCount();
        bindHeader();
        bindFooter();
    }

    private void bindFooter() {
        findViewOfType(TextView.class, R.id.q2).setText(ResourceHelper.getString(R.string.lk));
    }

    private void bindHeader() {
        findViewOfType(TextView.class, R.id.qu).setText(ResourceHelper.getString(R.string.ni));
    }

    private void bindScanStatus() {
        scanStatus = ScanStatusManager.getInstance().getSecurityStatus();
        // The status is read once into scanStatus, and pu, p7 and nd all show text derived from
        // that one value.
        findViewOfType(TextView.class, R.id.pu).setText(ScanStatusManager.getInstance().getStatusText(scanStatus, false));
        findViewOfType(TextView.class, R.id.p7).setText(ScanStatusManager.getStatusTitle(scanStatus));
        findViewOfType(TextView.class, R.id.nd).setText(ScanStatusManager.getStatusTitle(scanStatus));
        // Every state except SECURITY_SAFE shows button gy with the warning icon and colour and
        // hides nd. SAFE does the reverse.
        switch (this.scanStatus) {
            case SECURITY_HAS_PROBLEM:
                findViewOfType(ImageView.class, R.id.en).setImageResource(R.drawable.iz);
                findViewById(R.id.gy).setBackground(ResourceHelper.getDrawable(R.drawable.cn));
                findViewOfType(TextView.class, R.id.p7).setTextColor(ResourceHelper.getColor(R.color.d6));
                findViewById(R.id.gy).setVisibility(View.VISIBLE);
                findViewById(R.id.nd).setVisibility(View.GONE);
                return;
            case SECURITY_HAS_UN_SCANNED_APP:
                findViewOfType(ImageView.class, R.id.en).setImageResource(R.drawable.iz);
                findViewById(R.id.gy).setBackground(ResourceHelper.getDrawable(R.drawable.cn));
                findViewOfType(TextView.class, R.id.p7).setTextColor(ResourceHelper.getColor(R.color.d6));
                findViewById(R.id.gy).setVisibility(View.VISIBLE);
                findViewById(R.id.nd).setVisibility(View.GONE);
                return;
            // SAFE leaves gy's background as it was, since gy is hidden in this state.
            case SECURITY_SAFE:
                findViewOfType(ImageView.class, R.id.en).setImageResource(R.drawable.hi);
                findViewById(R.id.gy).setVisibility(View.GONE);
                findViewById(R.id.nd).setVisibility(View.VISIBLE);
                findViewOfType(TextView.class, R.id.p7).setTextColor(ResourceHelper.getColor(R.color.cd));
                return;
            case SECURITY_LONG_TIME_NO_SCAN:
                findViewOfType(ImageView.class, R.id.en).setImageResource(R.drawable.iz);
                findViewById(R.id.gy).setBackground(ResourceHelper.getDrawable(R.drawable.cn));
                findViewOfType(TextView.class, R.id.p7).setTextColor(ResourceHelper.getColor(R.color.d6));
                findViewById(R.id.gy).setVisibility(View.VISIBLE);
                findViewById(R.id.nd).setVisibility(View.GONE);
                return;
            case SECURITY_NEVER_SCAN:
                findViewOfType(ImageView.class, R.id.en).setImageResource(R.drawable.iz);
                findViewById(R.id.gy).setBackground(ResourceHelper.getDrawable(R.drawable.cn));
                findViewOfType(TextView.class, R.id.p7).setTextColor(ResourceHelper.getColor(R.color.d6));
                findViewById(R.id.gy).setVisibility(View.VISIBLE);
                findViewById(R.id.nd).setVisibility(View.GONE);
                return;
            // A status not listed above leaves icon, colour and visibility as the previous refresh
            // set them.
            default:
                return;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the constructor's registration. Without it EventBus keeps a reference to this
        // page and goes on delivering RefreshEvent after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Stops repeated launches of AppFlags from hb until the next onStart refresh sets it back to true.
     */
    private boolean canNavigate = true;
    @Override
    public void onClick(View v) {
        // Each branch starts at most one activity and returns, and an id that matches no case does
        // nothing.
        switch (v.getId()) {
            case R.id.gy:
            case R.id.nd:
                this.openScanPage("main scan btn");
                return;
            case R.id.al:
            case R.id.cc:
                activityRef.get().startActivity(IntentUtils.newIntent(activityRef.get(), ThreatListActivity.class));
                return;
            case R.id.hb:
                // Only this branch checks canNavigate, so other cards can be opened again and
                // again.
                if (this.canNavigate) {
                    Intent i = new Intent(activityRef.get(), AppFlags.class);
                    activityRef.get().startActivity(i);
                    canNavigate = false;
                }
                return;
            case R.id.k_:
                do1.start(activityRef.get(), "main");
                return;
            case R.id.bk:
            case R.id.ci:
                // runningApps may still be empty here if the background load in loadRunningApps
                // has not posted its result yet.
                if (do5.isSupported()) {
                    // When do5 is supported, the current runningApps goes as EXTRA_APP_LIST;
                    // otherwise the battery page opens and the list is not used.
                    Intent intent = IntentUtils.newIntent(activityRef.get(), do5.class);
                    intent.putExtra(do5.EXTRA_APP_LIST, runningApps);
                    activityRef.get().startActivity(intent);
                    return;
                }
                IntentUtils.openBatteryPage(activityRef.get());
                return;
            case R.id.h8:
                openDetail();
                // The flag under decodedString47 is written after openDetail has already started
                // da3.
                MmkvStore.putBoolean(EncodedStrings.decodedString47, true);
                return;
            case R.id.sc:
                Intent intent = new Intent(this.activityRef.get(), PhoneGuardActivity.class);
                this.activityRef.get().startActivity(intent);
                return;
            case R.id.sh:
                // Connectivity is checked at click time. When offline, toast m9 shows and nothing
                // is launched.
                if (NetworkUtils.isConnected(activityRef.get())) {
                    Intent checkIntent = IntentUtils.newIntent(activityRef.get(), dp5.class);
                    this.activityRef.get().startActivity(checkIntent);
                } else {
                    ToastHelper.showToastRes(R.string.m9, Toast.LENGTH_SHORT);
                }
                return;
            case R.id.sk:
                activityRef.get().startActivity(IntentUtils.newIntent(activityRef.get(), GAY.class));
                return;
            default:
                return;
        }
    }

    private void bindJunkProgress() {
        // Three outcomes. Without storage permission, dq and d_ show, d_ is full at 100, be is
        // hidden and km gets the default text. With permission, both bars first take the junk
        // level's value. JUNK_EMPTY or a tracked size of 0 then hides dq and d_ and shows be at
        // AdSafety's default progress. Any other case keeps d_ at the level value and puts the
        // formatted size in km.
        if (!PermissionHelper.hasStoragePermission()) {
            findViewById(R.id.dq).setVisibility(View.VISIBLE);
            findViewOfType(ClProgressBar.class, R.id.d_).setVisibility(View.VISIBLE);
            findViewOfType(ClProgressBar.class, R.id.be).setVisibility(View.GONE);
            findViewOfType(ClProgressBar.class, R.id.d_).setProgress(100);
            findViewOfType(TextView.class, R.id.km).setText(String.format(ResourceHelper.getString(R.string.ji), AdSafety.getDefaultValue()));
            return;
        }
        // Size and level come from two separate sources, so a level other than JUNK_EMPTY with a
        // size of 0 still takes the default branch below.
        long count = JunkSizeTracker.getInstance().getJunkSize();
        JunkManager.JunkLevel junkLevel = JunkManager.getInstance().getJunkLevel();
        int value = junkLevel.getValue();
        findViewOfType(ClProgressBar.class, R.id.be).setProgress(value);
        findViewOfType(ClProgressBar.class, R.id.d_).setProgress(value);
        if (junkLevel == JunkManager.JunkLevel.JUNK_EMPTY) {
            findViewOfType(TextView.class, R.id.km).setText(String.format(ResourceHelper.getString(R.string.ji), AdSafety.getDefaultValue()));
            int defaultProgress = AdSafety.getDefaultProgress();
            findViewOfType(ClProgressBar.class, R.id.d_).setVisibility(View.GONE);
            findViewById(R.id.dq).setVisibility(View.GONE);
            findViewOfType(ClProgressBar.class, R.id.be).setVisibility(View.VISIBLE);
            // This overwrites the level value set on be above, so be shows the default progress
            // and not the junk level.
            findViewOfType(ClProgressBar.class, R.id.be).setProgress(defaultProgress);
        } else if (count == 0) {
            findViewOfType(TextView.class, R.id.km).setText(String.format(ResourceHelper.getString(R.string.ji), AdSafety.getDefaultValue()));
            int defaultProgress = AdSafety.getDefaultProgress();
            findViewById(R.id.dq).setVisibility(View.GONE);
            findViewOfType(ClProgressBar.class, R.id.d_).setVisibility(View.GONE);
            findViewOfType(ClProgressBar.class, R.id.be).setVisibility(View.VISIBLE);
            findViewOfType(ClProgressBar.class, R.id.be).setProgress(defaultProgress);
        } else {
            findViewById(R.id.dq).setVisibility(View.VISIBLE);
            findViewOfType(ClProgressBar.class, R.id.d_).setVisibility(View.VISIBLE);
            findViewOfType(ClProgressBar.class, R.id.be).setVisibility(View.GONE);
            // The size, formatted with a '+' appended, fills lx's placeholder, and the result is
            // parsed as HTML before display.
            findViewOfType(TextView.class, R.id.km).setText(Html.fromHtml(String.format(ResourceHelper.getString(R.string.lx), SizeFormatter.formatSize(APC.getInstance(), count, true) + "+")));
        }
    }

    private void bindMemory() {

        // memoryPercent takes the used-memory percent; openDetail stores it only when da3 is available.
        memoryPercent = DeviceHelper.getUsedMemoryPercent();
        // Both values are read on every call, even though only one of them is shown.
        this.stoppedAppCount = MmkvStore.getInt(EncodedStrings.killCountKey, 0);
        // Without da3, ao shows the memory percent. Otherwise ap shows stoppedAppCount from storage, 0
        // if never saved.
        if (!da3.isAvailable()) {
            this.findViewById(R.id.dp).setVisibility(View.GONE);
            this.findViewOfType(TextView.class, R.id.k9).setText(String.format(ResourceHelper.getString(R.string.m3), SizeFormatter.formatPercent(SizeFormatter.formatInt(memoryPercent))));
            this.findViewOfType(ClProgressBar.class, R.id.ap).setVisibility(View.GONE);
            this.findViewOfType(ClProgressBar.class, R.id.ao).setVisibility(View.VISIBLE);
            this.findViewOfType(ClProgressBar.class, R.id.ap).setProgress((float)memoryPercent);
            this.findViewOfType(ClProgressBar.class, R.id.ao).setProgress((float)memoryPercent);
        } else {
            this.findViewById(R.id.dp).setVisibility(View.VISIBLE);
            // stoppedAppCount goes through the same formatInt and formatPercent chain as
            // memoryPercent in the other branch.
            this.findViewOfType(TextView.class, R.id.k9).setText(String.format(ResourceHelper.getString(R.string.cm),
                    SizeFormatter.formatPercent(SizeFormatter.formatInt(stoppedAppCount))));
            this.findViewOfType(ClProgressBar.class, R.id.ap).setVisibility(View.VISIBLE);
            this.findViewOfType(ClProgressBar.class, R.id.ao).setVisibility(View.GONE);
            // The raw count becomes the progress, so a stored count of 7 sets ap to 7.0.
            this.findViewOfType(ClProgressBar.class, R.id.ap).setProgress((float)stoppedAppCount);
        }
    }

    private void bindLastScanTime() {
        // Example: when nothing was stored, the default 0 makes the difference equal the current
        // epoch time, far above 18,000,000 ms, so m0 shows. A scan 2 hours ago gives 7,200,000 ms,
        // which is below the limit, so the HTML string ot shows.
        long lastScanTime = MmkvStore.getLong(EncodedStrings.decodedString26, 0);
        // Scanned within the last five hours.
        boolean scannedRecently = System.currentTimeMillis() - lastScanTime < 18000000;
        this.findViewOfType(TextView.class, R.id.pm).setText(scannedRecently ? Html.fromHtml(ResourceHelper.getString(R.string.ot)) : ResourceHelper.getString(R.string.m0));
    }

    private void bindAppCount() {
        // Without a stored credential, nn shows however many names the query returns. With one, nk
        // gets the count, so 3 names put 3 in its placeholder.
        boolean hasCredential = PasswordStore.hasCredential();
        int size = LockerAppManager.queryNames().size();
        findViewOfType(TextView.class, R.id.si)
                .setText(hasCredential ? String.format(ResourceHelper.getString(R.string.nk), size) : ResourceHelper.getString(R.string.nn));
    }

    private void openDetail() {
        // The value saved is the memoryPercent from the last bindMemory, not a fresh reading.
        if (da3.isAvailable()) {
            // stoppedAppCount is passed as an extra whether or not da3 is available.
            MmkvStore.putInt(EncodedStrings.memoryPercentKey, memoryPercent);
        }
        Intent intent = IntentUtils.newIntent(activityRef.get(), da3.class);
        intent.putExtra(da3.EXTRA_VALUE, this.stoppedAppCount);
        activityRef.get().startActivity(intent);
    }

    private void loadRunningApps() {
        // count is read before either branch, and the posted runnable captures it for its
        // empty-list fallback.
        int count = AppStats.getCount();
        if (do5.isSupported()) {
            // Filtered apps load on a worker. runningApps is changed only inside the posted
            // runnable, never on the worker itself.
            Threads.execute(new PrefixedTask("") {
                @Override
                public void doWork() {
                    final ArrayList<CacheEntry> list = RunningAppLoader.getInstance().getFilteredApps();
                    Threads.post(new Runnable() {
                        @Override
                        public void run() {
                            runningApps.clear();
                            runningApps.addAll(list);
                            // Example: a non-empty list shows nt. An empty list with count 4 shows
                            // j3 filled with "4", and with count 0 it shows ou.
                            if (runningApps.size() > 0) {
                                HomePage.this.findViewOfType(TextView.class, R.id.kq).setText(ResourceHelper.getString(R.string.nt));
                            } else {
                                HomePage.this.findViewOfType(TextView.class, R.id.kq).setText(count != 0 ? String.format(ResourceHelper.getString(R.string.j3), String.valueOf(count)) : ResourceHelper.getString(R.string.ou));
                            }
                        }
                    });
                }
            });
            return;
        }

        // Without do5 support the label uses the same fallback at once, and runningApps is emptied
        // so a list from an earlier load does not reach a later click.
        findViewOfType(TextView.class, R.id.kq).setText(count != 0 ? String.format(ResourceHelper.getString(R.string.j3), String.valueOf(count)) : ResourceHelper.getString(R.string.ou));
        runningApps.clear();
    }


    public void openScanPage(String type) {
        // With zero packages it opens SFFA in scan mode 16, logs an event and uses a custom
        // transition. Otherwise it opens ScanActivity with source "main". Both launches wait 200 ms.
        int packageCount = ScanStatusManager.getInstance().getPackageCount();
        if (packageCount == 0) {
            // type is passed to newIntentWithExtra. The intent is built now but started only
            // inside the delayed runnable, which calls activityRef.get() when it runs.
            Intent scanIntent = IntentUtils.newIntentWithExtra(activityRef.get(), SFFA.class, type);
            scanIntent.putExtra(SFFA.EXTRA_SCAN_MODE,16);
            Threads.postDelayed(200, new Runnable() {
                @Override
                public void run() {
                    activityRef.get().startActivity(scanIntent);
                    // The anonymous HashMap subclass puts its one parameter in an instance
                    // initializer before the event is logged.
                    AnalyticsLogger.logEventWithParams(ProtectionConstants.stringConstant68, new HashMap<String, String>(){
                        {
                            put(ProtectionConstants.stringConstant45, ProtectionConstants.stringConstant12);
                        }
                    });
                    // overridePendingTransition comes right after startActivity so the a5 and a1
                    // animations apply to that launch.
                    activityRef.get().overridePendingTransition(R.anim.a5, R.anim.a1);
                }
            });
        } else {
            // Same 200 ms delayed start, with "main" as EXTRA_SOURCE and no logging or custom
            // transition.
            Intent scanIntent = IntentUtils.newIntentWithExtra(activityRef.get(), ScanActivity.class, type);
            scanIntent.putExtra(BaseActivity.EXTRA_SOURCE, "main");
            Threads.postDelayed(200, new Runnable() {
                @Override
                public void run() {
                    activityRef.get().startActivity(scanIntent);
                }
            });
        }

    }

    /**
     * EventBus already delivers this on the main thread, yet the read is still posted through
     * Threads, so stoppedAppCount changes only when that runnable runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent refreshEvent) {
        // Only the field is reloaded and no view is rebound. The new value appears at the next
        // bindMemory, and openDetail passes it on.
        Threads.post(new Runnable() {
            @Override
            public void run() {
                stoppedAppCount = MmkvStore.getInt(EncodedStrings.killCountKey, 0);
            }
        });

    }

}
