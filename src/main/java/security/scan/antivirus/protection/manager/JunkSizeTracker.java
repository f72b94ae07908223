/*
 * Decides when to announce the junk size over EventBus and, when no size is known, starts a junk
 * scan with this object as the scan's listener. checkJunk is the entry point: it checks the stored
 * clean times, then either reposts the cached junkSize or calls scheduleLoad. scheduleLoad sets
 * the loading flag and hands JunkScanManager.start to Threads.post. The scan's callbacks then
 * clear the flag and, on completion, refresh junkSize from JunkScanManager and post it. The
 * loading flag is the shared state that stops two loads from overlapping.
 */
package security.scan.antivirus.protection.manager;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.cleaner.JunkScanManager;
import security.scan.antivirus.protection.cleaner.ScanListener;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.model2.JunkSizeEvent;
import security.scan.antivirus.protection.guard.AppFlags;
import security.scan.antivirus.protection.util.DateUtils;

/**
 * Listener for JunkScanManager loads started by scheduleLoad(). junkSize holds the last known JunkScanManager
 * count and is posted as a JunkSizeEvent.
 */
public class JunkSizeTracker implements ScanListener{
    private Context context;
    /**
     * Set before a load is handed off, and cleared by onComplete, onReset or a false start result;
     * while it is set, scheduleLoad returns at once.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private long junkSize;
    /**
     * Time at which scheduleLoad last began a load; checkJunk does not repost a cached size when
     * this time falls on today.
     */
    private long lastStartTime;
    private long lastResetTime = 0;
    private Set<String> seenPackages=new HashSet<>();

    private static JunkSizeTracker instance;

    private JunkSizeTracker() {
        this.context = APC.getInstance();
    }

    public static JunkSizeTracker getInstance() {
        if (instance == null) {
            synchronized (JunkSizeTracker.class) {
                if (instance == null) {
                    instance = new JunkSizeTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart(int taskId) {
        // A new run clears junkSize, so a stale value is not posted while loading.
        junkSize = 0;
    }

    @Override
    public void onProgress(int taskId, int progress) {

    }

    @Override
    public void onUpdate(int taskId, int count) {

    }

    @Override
    public void onItem(int taskId, String path) {

    }

    @Override
    public void onComplete(int taskId) {
        // Clears loading so a later checkJunk() can schedule again.
        loading.set(false);
        // Posts only when AppFlags.sActive is false, the time stored under lastFullCleanTimeKey is not
        // today, and the count is positive.
        if (AppFlags.sActive == false &&
                !DateUtils.isToday(MmkvStore.getLong(EncodedStrings.lastFullCleanTimeKey, 0))) {
            // The total is read from JunkScanManager itself, because the progress, update and item
            // callbacks above record nothing.
            junkSize = JunkScanManager.getInstance(context).getTotalSize();
            if (junkSize > 0) {
                EventBus.getDefault().post(new JunkSizeEvent(JunkScanManager.getInstance(context).getTotalSize()));
            }
        }
    }

    @Override
    public void onReset(int taskId) {
        loading.set(false);
    }

    public long getJunkSize() {
        return junkSize;
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    public void reset() {
        lastResetTime = 0;
        seenPackages.clear();
    }

    /**
     * Example: with the last full clean stored as yesterday 23:00 and the time now 02:00, neither
     * stored time is today, but 3 h = 10,800,000 ms is under 18,000,000, so the method returns;
     * from 04:00 on it goes ahead.
     */
    public void checkJunk() {
        // Acts only when neither stored time falls on today.
        if (!DateUtils.isToday(MmkvStore.getLong(EncodedStrings.lastPartialCleanTimeKey, 0)) &&
                !DateUtils.isToday(MmkvStore.getLong(EncodedStrings.lastFullCleanTimeKey, 0))) {
            // wait at least five hours after the stored time
            if (System.currentTimeMillis() - MmkvStore.getLong(EncodedStrings.lastFullCleanTimeKey, 0) < 5 * 60 * 60 * 1000) {
                // 5 * 60 * 60 * 1000 = 18,000,000 ms. With no stored time the default 0 is used,
                // so the wait has long passed.
                return;
            }

            // A positive count is reposted unless the last load started today. With no count, a
            // load is scheduled.
            if (junkSize > 0) {
                if (!DateUtils.isToday(lastStartTime)) {
                    EventBus.getDefault().post(
                            new JunkSizeEvent(junkSize));
                }
            } else {
                scheduleLoad();
            }
        }
    }

    private void scheduleLoad(){
        // Skips while a load is in progress or when JunkScanManager already has a positive count.
        if(loading.get()==true){
            return;
        }

        if (JunkScanManager.getInstance(context).getTotalSize() > 0) {
            return;
        }

        // The flag and the start time are set before the post, so a second call that arrives
        // before the worker runs already sees loading and returns.
        loading.set(true);
        lastStartTime = System.currentTimeMillis();
        Threads.post(new Runnable() {
            @Override
            public void run() {
                boolean filesFound = JunkScanManager.getInstance(context).start(
                        29,
                        JunkSizeTracker.this);
                // If tryLoad returns true, loading stays set until onReset or onComplete clears it.
                // A false result clears it at once.
                loading.set(filesFound);
            }
        });
    }

}
