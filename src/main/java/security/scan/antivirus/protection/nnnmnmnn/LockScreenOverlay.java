/*
 * Decides when to put the lock screen over an app. Each ForegroundAppEvent's package name goes
 * through onForeground, which checks it against appList: the locked packages, loaded in the
 * constructor and rebuilt on LockedAppsChangedEvent. Three fields carry state from one event to
 * the next: lockingPackage and lockShownAt mark the app whose lock was last started, and
 * unlockedPackage marks the app let through after an unlock time stored at or after that start.
 * Both handlers run on the main thread, and this app's own package never changes the state.
 */
package security.scan.antivirus.protection.nnnmnmnn;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.guard.LockLoginActivity;
import security.scan.antivirus.protection.holder.LockedAppsChangedEvent;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.model2.ForegroundAppEvent;
import security.scan.antivirus.protection.repository.LockerAppManager;

/**
 * Puts the lock over locked apps. It keeps the locked package list, and for every ForegroundAppEvent from
 * ForegroundMonitor it opens LockLoginActivity when a locked app comes to the front. An app stays
 * open after a right password (LockPanelView stores the unlock time) until another app, other
 * than this one, comes to the front.
 */
public class LockScreenOverlay {
    private static LockScreenOverlay instance;

    private final Context context;
    /**
     * CopyOnWriteArrayList lets callers of getAppList iterate the returned list while reload edits
     * it, without a ConcurrentModificationException.
     */
    private final List<String> appList = new CopyOnWriteArrayList<>();
    private String lockingPackage = "";
    private long lockShownAt;
    private String unlockedPackage = "";

    private LockScreenOverlay() {
        this.context = APC.getInstance();
        appList.addAll(LockerAppManager.queryNames());
        // Registering here means the singleton receives events from its first getInstance call on;
        // nothing in this class unregisters it.
        EventBus.getDefault().register(this);
    }

    public static LockScreenOverlay getInstance() {
        if (instance == null) {
            synchronized (LockScreenOverlay.class) {
                if (instance == null) {
                    instance = new LockScreenOverlay();
                }
            }
        }
        return instance;
    }

    /**
     * The locked packages; reload reads them from the database again first.
     */
    public List<String> getAppList(boolean reload) {
        if (reload) {
            reload();
        }
        return appList;
    }

    private void reload() {
        List<String> names = LockerAppManager.queryNames();
        // Edits the list in place rather than replacing it, so the reference returned by
        // getAppList stays current. retainAll drops packages that are no longer locked, then new
        // ones are appended: [a, b] with query [b, c] becomes [b, c].
        appList.retainAll(names);
        for (String name : names) {
            if (!appList.contains(name)) {
                appList.add(name);
            }
        }
    }

    /**
     * The locked list changed. Runs before ForegroundMonitor's handler of the same event, which
     * reads the list to decide whether to poll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEventMainThread(LockedAppsChangedEvent evt) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForegroundAppEvent evt) {
        onForeground(evt.name);
    }

    private void onForeground(String packageName) {
        // The lock activity belongs to this app, so its coming to the front is skipped without
        // clearing the marks; otherwise showing the lock would reset the state the next event
        // checks.
        if (context.getPackageName().equals(packageName)) {
            return;
        }
        // Any package that is not locked ends the unlocked session, so returning to a locked app
        // afterwards shows the lock again.
        if (!appList.contains(packageName)) {
            unlockedPackage = "";
            lockingPackage = "";
            return;
        }
        if (packageName.equals(unlockedPackage)) {
            return;
        }
        // The lock for this package was started and the stored unlock time is not older than that
        // start, so the package becomes unlocked. With a default of 0 and lockShownAt set from the
        // clock, a missing key never passes.
        if (packageName.equals(lockingPackage)
                && MmkvStore.getLong(EncodedStrings.lastUnlockTimeKey, 0) >= lockShownAt) {
            unlockedPackage = packageName;
            lockingPackage = "";
            return;
        }
        // Reached for a locked package that is neither unlocked nor proven unlocked, including the
        // same package again before any unlock; lockShownAt moves forward each time.
        lockingPackage = packageName;
        lockShownAt = System.currentTimeMillis();
        Intent intent = new Intent(context, LockLoginActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LockLoginActivity.EXTRA_MODE, R.string.bz);
        context.startActivity(intent);
    }
}
