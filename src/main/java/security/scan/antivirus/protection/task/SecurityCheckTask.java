/*
 * Builds and runs a sequence of scan tasks for one kind of check. start fills tasks from kind,
 * adds an estimated total time to progress, and then splits 100 percent across the tasks by their
 * durations. run posts only the first task, and each later task is posted by a further runNext
 * call, with cursor tracking the next one. Callers set mode and, for single-app or record scans,
 * the target name before start. release detaches all listeners.
 */
package security.scan.antivirus.protection.task;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.executor2.SafeRunnable;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.util.NetworkUtils;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.util.DateUtils;
import security.scan.antivirus.protection.util.ToastHelper;

public class SecurityCheckTask extends SafeRunnable
{
    protected List<BaseTask> tasks = new ArrayList<>();
    /**
     * Index of the next task to post. It equals tasks.size() once every task has been posted.
     */
    protected int cursor = 0;
    protected List<Integer> weights = new ArrayList<>();
    protected List<String> labels = new ArrayList<>();

    /**
     * Multiplier in advanceProgress. With the default 0, that method adds nothing.
     */
    public int mode = 0;

    public long shortDelay = 1500;
    public long mediumDelay = 3000;
    public long tinyDelay = 130 * 2;
    public long minimalDelay = 50 * 2;

    protected int kind;
    protected BaseTask.Listener callback;
    /**
     * Estimated total in milliseconds, built up only by the additions in buildTasks and
     * advanceProgress.
     */
    public AtomicLong progress = new AtomicLong(0);

    private String targetName;
    private String extra;

    public SecurityCheckTask(BaseTask.Listener callback, int kind)
    {
        this.callback = callback;
        this.kind = kind;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    public long getProgress()
    {
        return progress.get();
    }

    /**
     * Adds a per-app share scaled by mode. With a cache count above 0 and mode 3, it adds 100 * 3
     * = 300; with no cache, 260 * 3 = 780.
     */
    public void advanceProgress()
    {
        int count = AppPackageCache.getInstance().getScanResultCount();
        boolean hasCache = count > 0;
        long delta = (hasCache ? minimalDelay : tinyDelay) * mode;
        progress.getAndAdd(delta);
    }

    /**
     * The task constructors read targetName and advanceProgress reads mode, so both setters must
     * be called before this.
     */
    public void start()
    {
        buildTasks(kind);
    }

    @Override
    protected boolean canPost()
    {
        // A single-app scan also needs the package to check
        if (32 == kind)
        {
            return !StringUtils.isBlank(targetName) && tasks.size() > 0;
        }

        return tasks.size() > 0;
    }

    private void buildTasks(int kind)
    {
        switch (kind)
        {

            // A single-app scan adds one AppScanCheck for targetName plus 1500 ms of progress.
            case 32:
            {
                tasks.add(new AppScanCheck(callback, targetName));
                progress.getAndAdd(shortDelay);
                break;
            }

            case 4:
            {
                // On a connected network on Wi-Fi, the two branches add four checks and 1500 * 3 +
                // 1500 = 6000 ms. Offline adds none, so canPost then gets an empty list.
                if (NetworkUtils.isConnected(APC.getInstance()))
                {
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_DNS_SAFE, callback));
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_SSL_SAFE, callback));
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_ARP_SAFE, callback));
                    progress.getAndAdd(shortDelay * 3);
                }

                if (NetworkUtils.isWifiConnected(APC.getInstance()))
                {
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_WIFI_ENCRYPT, callback));
                    progress.getAndAdd(shortDelay);
                }

                break;
            }

            case 8:
            {
                BaseTask task = new RiskListCheck(callback, 8);
                // The cast happens before the multiply, so the duration is a whole number of
                // seconds from 5 to 14.
                task.setDurationMs((long) (Math.random() * 10.0 + 5.0) * 1000L);
                tasks.add(task);
                advanceProgress();
                progress.getAndAdd(mediumDelay);
                break;
            }

            case 256:
            {
                tasks.add(new VirusRecordTask(callback, extra, targetName));
                progress.getAndAdd(shortDelay);
                break;
            }

            case 16:
            {
                // Holds the last network task added, so only that one gets cancel() below. It
                // stays null when offline.
                BaseTask net = null;

                if (NetworkUtils.isConnected(APC.getInstance()))
                {
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_DNS_SAFE, callback));
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_SSL_SAFE, callback));
                    net = new NetworkCheck(BaseTask.Action.ACTION_ARP_SAFE, callback);
                    tasks.add(net);
                    progress.getAndAdd(shortDelay * 3);
                }

                if (NetworkUtils.isWifiConnected(APC.getInstance()))
                {
                    net = new NetworkCheck(BaseTask.Action.ACTION_WIFI_ENCRYPT, callback);
                    tasks.add(net);
                    progress.getAndAdd(shortDelay);
                }

                if (net != null)
                {
                    net.cancel();
                }

                BaseTask risk = new RiskListCheck(callback, 72);
                risk.cancel();

                tasks.add(risk);
                advanceProgress();
                progress.getAndAdd(mediumDelay);

                // The unknown Wi-Fi check is added only until the stored flag becomes true.
                if (!MmkvStore.getBoolean(EncodedStrings.KEY_UNKNOWN_WIFI_DONE, false))
                {
                    risk = new RiskCheckTask(BaseTask.Action.ACTION_RISK_UNKNOWN_WIFI, callback);
                    tasks.add(risk);
                    progress.getAndAdd(shortDelay);
                }

                risk = new RiskCheckTask(BaseTask.Action.ACTION_RISK_CLIPBOARD_RECORD, callback);
                tasks.add(risk);
                progress.getAndAdd(shortDelay);

                // With no stored time, 0 is passed to the two-day test.
                long protectTime = MmkvStore.getLong(EncodedStrings.KEY_REAL_TIME_PROTECT_TIME, 0);
                if (DateUtils.isOlderThanTwoDays(protectTime))
                {
                    risk = new RiskCheckTask(BaseTask.Action.ACTION_REAL_TIME_PROTECT, callback);
                    tasks.add(risk);
                    progress.getAndAdd(shortDelay);
                }

                // A stored time of -1 is the default, so this check is added only when no
                // new-install scan time has been saved.
                if (MmkvStore.getLong(EncodedStrings.KEY_NEW_INSTALL_SCAN_TIME, -1) == -1)
                {
                    risk = new RiskCheckTask(BaseTask.Action.ACTION_NEW_INSTALL_SCAN, callback);
                    tasks.add(risk);
                    progress.getAndAdd(shortDelay);
                }

                // The clipboard check is always added, so risk holds at least that task here.
                // cancel() is called on whichever RiskCheckTask was added last.
                risk.cancel();
                break;
            }

            case 64:
            {
                BaseTask task = new RiskListCheck(callback, 64);
                task.setDurationMs((long) (Math.random() * 10.0 + 5.0) * 1000L);
                tasks.add(task);
                advanceProgress();
                progress.getAndAdd(mediumDelay);
                break;
            }

            case 72:
            {
                BaseTask task = new RiskListCheck(callback, 72);
                // Here the duration is 10 to 14 whole seconds, because the random part is scaled
                // by 5 and offset by 10.
                task.setDurationMs((long) (Math.random() * 5.0 + 10.0) * 1000L);
                tasks.add(task);
                advanceProgress();
                progress.getAndAdd(mediumDelay);
                break;
            }

            case 1:
            {
                if (NetworkUtils.isConnected(APC.getInstance()))
                {
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_DNS_SAFE, callback));
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_SSL_SAFE, callback));
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_ARP_SAFE, callback));
                    progress.getAndAdd(shortDelay * 3);
                }

                if (NetworkUtils.isWifiConnected(APC.getInstance()))
                {
                    tasks.add(new NetworkCheck(BaseTask.Action.ACTION_WIFI_ENCRYPT, callback));
                    progress.getAndAdd(shortDelay);
                }

                tasks.add(new RiskListCheck(callback, 72));
                advanceProgress();
                progress.getAndAdd(mediumDelay);
                tasks.add(new StartupScanTask(callback));
                progress.getAndAdd(shortDelay);
                break;
            }
        }


        // Kind 4 is excluded from this offline toast. Every other kind shows it when not
        // connected, even if tasks were still built.
        if (4 != kind && !NetworkUtils.isConnected(APC.getInstance()))
        {
            ToastHelper.showToastRes(R.string.a9, Toast.LENGTH_LONG);
        }

        // Weights are computed only after every task and its duration has been added.
        computeWeights();
    }

    /**
     * Clears the listener on each task and drops the callback, so no further task updates reach
     * it.
     */
    public void release()
    {
        for (BaseTask task : tasks)
        {
            task.setListener(null);
        }

        callback = null;
    }

    @Override
    public void run()
    {
        // Posts only the first task. Nothing further runs until runNext is called again.
        cursor = 0;
        runNext();
    }

    // Percent share of each task by duration; the last task takes the remainder
    public void computeWeights()
    {
        int total = 0;

        // With zero or one task, the list gets a single 100.
        if (tasks.size() < 2)
        {
            weights.add(100);
        }
        else
        {
            long duration = 0;
            for (BaseTask task : tasks)
            {
                duration += task.getDurationMs();
            }

            for (int i = 0; i < tasks.size() - 1; i++)
            {
                // Each share is truncated. For durations 800, 800 and 8000 (total 9600), the
                // shares are 8, 8 and then 100 - 16 = 84, so the total is always exactly 100.
                int value = (int) (tasks.get(i).getDurationMs() * 100.0F / duration);
                total += value;
                weights.add(value);
            }

            weights.add(100 - total);
        }
    }

    public void runNext()
    {
        // Posts the task at cursor and then advances. Once past the end, calls do nothing.
        if (cursor <= tasks.size() - 1)
        {
            tasks.get(cursor).post();
            ++cursor;
        }
    }

    public boolean isFinished()
    {
        // True once the last task has been posted, not once it has completed.
        return cursor == tasks.size();
    }

    public boolean isDoneFor(Item item)
    {
        boolean result = false;
        // Uses the first task whose action code matches the item's owner and reports whether that
        // task is cancelled. It returns false when no task matches.
        int code = item.owner.getCode();

        for (BaseTask task : tasks)
        {
            if (task.action.getCode() == code)
            {
                result = task.isCancelled();
                break;
            }
        }

        return result;
    }
}
