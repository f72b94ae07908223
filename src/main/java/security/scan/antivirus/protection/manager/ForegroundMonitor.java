/*
 * Tracks which app is in the foreground for the lock feature by polling every 500 ms on a Timer.
 * Polling runs while a poller is registered in observers, the password lock is supported and at
 * least one app is selected. Lock-list changes, IdHolder id 6, refresh and update all re-run
 * canMonitor and then start or stop the primary poller. When the package changes, the timer task
 * posts ForegroundAppEvent(new, previous). An AliveEvent stops polling and sets pendingRefresh,
 * and the next CheckEvent re-evaluates and may restart it.
 */
package security.scan.antivirus.protection.manager;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.nnnmnmnn.LockScreenOverlay;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.holder.LockedAppsChangedEvent;
import security.scan.antivirus.protection.model2.AliveEvent;
import security.scan.antivirus.protection.model2.CheckEvent;
import security.scan.antivirus.protection.model2.IdHolder;
import security.scan.antivirus.protection.model2.ForegroundAppEvent;
import security.scan.antivirus.protection.model2.ResetEvent;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.util.StringUtils;

/**
 * Polls the foreground app every 500 ms while the lock is supported and at least one app is
 * selected. On each change it posts ForegroundAppEvent(new, previous).
 */
public class ForegroundMonitor {
    
    private static ForegroundMonitor instance = null;
    private Context context;
    /**
     * Registry of pollers keyed by hashCode. The timer runs only while the map is non-empty, and
     * each key maps to 1, so registering the same poller twice counts once.
     */
    private ConcurrentHashMap<Integer, Integer> observers = new ConcurrentHashMap<>();
    private Timer timer = null;
    /**
     * blank is static, so it is already set when this instance initializer runs, and lastPackage
     * starts as the empty string, not null.
     */
    private String lastPackage = blank;
    private String primaryPackage = StringConstants.monitorPrimaryPackage;
    private String secondaryPackage = StringConstants.monitorSecondaryPackage;
    /**
     * Field initializers run in textual order, so both package fields are already set when this
     * list copies them.
     */
    private List<String> packages = new ArrayList<String>() {{
        add(primaryPackage);
        add(secondaryPackage);
    }};
    private List<String> extraPackages = new ArrayList<>();

    /**
     * Set when an AliveEvent cancelled the timer, so that the next CheckEvent re-evaluates and can
     * restart polling.
     */
    private boolean pendingRefresh;
    private static String blank = "";

    /**
     * Registers for events first, then decides once whether to start polling.
     */
    private ForegroundMonitor() {
        this.context = APC.getInstance();
        EventBus.getDefault().register(this);
        update();
        extraPackages.addAll(DeviceHelper.getHomeLauncherPackages());
    }

    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                }
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LockedAppsChangedEvent evt) {
        dispatch(canMonitor(), primaryPackage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IdHolder evt) {
        if (evt.getId() == 6) {
            dispatch(canMonitor(), primaryPackage);
        }
    }

    /**
     * Returns the foreground package name, or an empty string when none can be found.
     */
    public static String getForegroundPackage(Context context) {
        String packageName = blank;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long endTimeMillis = System.currentTimeMillis();
                // Only apps used in the last 200 seconds are considered.
                long startTimeMillis = endTimeMillis - 200 * 1000;
                List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTimeMillis, endTimeMillis);
                if (stats != null) {
                    // Keyed by last-used time, so apps with equal times collapse to the last one
                    // inserted, and iteration runs from oldest to newest.
                    SortedMap<Long, UsageStats> statsByTime = new TreeMap<>();
                    for (UsageStats usageStats : stats) {
                        statsByTime.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    if (!statsByTime.isEmpty()) {
                        List<Object> sortedKeys = Arrays.asList(statsByTime.keySet().toArray());
                        // Walks backwards from the most recent entry and returns the first app
                        // whose last recorded event was a move to the foreground.
                        for (int i = sortedKeys.size() - 1; i >= 0; i--) {
                            UsageStats usageStats = null;
                            try {
                                usageStats = statsByTime.get(sortedKeys.get(i));
                                packageName = usageStats.getPackageName();
                                // mLastEvent is a private UsageStats field read through
                                // reflection. If it is absent or cannot be read, the catch returns
                                // the package of the entry being examined.
                                Field lastEventField = usageStats.getClass().getDeclaredField("mLastEvent");
                                int state = (Integer) lastEventField.get(usageStats);
                                if (UsageEvents.Event.MOVE_TO_FOREGROUND == state) {
                                    // package is in foreground
                                    return usageStats.getPackageName();
                                }
                            } catch (Exception e) {
                                return packageName;
                            } catch (Throwable t) {
                                return packageName;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            } catch (Throwable t) {

            }

        } else {
            // Before Lollipop, the top task's activity names the foreground package. An empty task
            // list leaves the result empty.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if ((runningTaskInfo != null) && (runningTaskInfo.size() != 0)) {
                packageName = runningTaskInfo.get(0).topActivity.getPackageName();
            }
        }

        return packageName;
    }

    /**
     * Runs on a background thread. The flag is cleared after update, so one CheckEvent restores
     * polling only once.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(CheckEvent evt) {
        if (pendingRefresh) {
            update();
            pendingRefresh = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(AliveEvent evt) {
        // The |= keeps the flag true if any one of the stops cancelled the timer. A stop for a key
        // that was never registered still cancels the timer once the map is empty.
        for (String it : packages) {
            pendingRefresh |= stopPolling(it);
        }
    }

    public void refresh() {
        dispatch(canMonitor(), primaryPackage);
    }

    private void update() {
        dispatch(canMonitor(), primaryPackage);
    }

    /**
     * Polling is wanted only when the lock is supported on this device and at least one app has
     * been selected.
     */
    private boolean canMonitor() {
        boolean lockable = PasswordStore.isSupported(APC.getInstance());
        boolean selected = LockScreenOverlay.getInstance().getAppList(false).size() > 0;
        return lockable && selected;
    }

    /**
     * poller serves only through its hashCode, as a key in observers.
     */
    private void dispatch(boolean monitorable, Object poller) {
        if (monitorable) {
            startPolling(poller);
        } else {
            stopPolling(poller);
        }
    }

    private synchronized void startPolling(Object poller) {
        int key = poller.hashCode();
        if (observers.containsKey(key) == false) {
            observers.put(key, 1);
        }

        // Only a lone registration with no running timer continues. On Lollipop and later without
        // usage access, it returns and leaves the key registered with no timer.
        if (observers.size() <= 1 && timer == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (PermissionChecker.hasUsageStats(APC.getInstance(), false) == false) {
                    return;
                }
            }
        } else {
            return;
        }

        // The task fires at once and then every 500 ms on the Timer's own thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String name = getForegroundPackage(context);
                // Empty reads never overwrite lastPackage, so the next non-empty name is compared
                // with the last real one. For example, the reads a, empty, b post (b, a).
                if (StringUtils.isEmpty(name) == false && name.equals(lastPackage) == false) {
                    EventBus.getDefault().post(new ForegroundAppEvent(name, lastPackage));
                    lastPackage = name;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // An empty read with usage access gone posts ResetEvent and stops this poller,
                    // which cancels the timer once no pollers remain.
                    if (StringUtils.isEmpty(name) && PermissionChecker.hasUsageStats(APC.getInstance(), false) == false) {
                        EventBus.getDefault().post(new ResetEvent());
                        stopPolling(poller);
                    }
                }
            }
        }, 0, 500);
    }

    /**
     * Returns true only when this call cancelled the timer. Removing a key that is not present has
     * no effect.
     */
    private synchronized boolean stopPolling(Object poller) {
        boolean acted = false;
        int key = poller.hashCode();
        if (observers.containsKey(key)) {
            observers.remove(key);
        }
        if (observers.size() <= 0 && timer != null) {
            timer.cancel();
            timer = null;
            acted = true;
        }
        return acted;
    }
}
