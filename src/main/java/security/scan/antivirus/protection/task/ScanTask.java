/*
 * Shared scan logic for tasks that check apps. scanPackages gathers packages and scan records on a
 * background thread, and a volatile flag together with the packages lock lets evaluateThreats wait
 * for that work. evaluateThreats then classifies each record by rank, reports only the risk kinds
 * enabled in flags, and sends unknown apps that are not ignored to a network check when the device
 * is connected. clean and threats hold the outcome for the subclasses' buildState, and run() wraps
 * the notifications so that an exception ends in stop() rather than onFinish.
 */
package security.scan.antivirus.protection.task;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.appcache.PackageResultBuilder;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.model.AppItem;
import security.scan.antivirus.protection.model.AppList;
import security.scan.antivirus.protection.model.AppRecord;
import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.dao.UnknownDataHelper;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.util.BitUtils;
import security.scan.antivirus.protection.util.NetworkUtils;

/**
 * 抽象类，不支持直接使用 应用扫描
 */
public abstract class ScanTask extends BaseTask {
    /**
     * Starts true; a risk that gets reported sets it to false.
     */
    protected boolean clean = true;
    protected List<SecurityProblemInfo> threats = new ArrayList<>();
    //扫描结果
    protected List<AppRecord> scanResults = new ArrayList<>();
    //已安装的应用
    protected ArrayList<PackageInfo> packages = new ArrayList<>();
    //需要报告的风险类型（位标志）
    protected int flags;
    //不送云端检查的名称
    protected List<String> ignoredPackages = new ArrayList<>();
    //scanPackages() 已调用、后台收集尚未拿到 packages 锁
    protected volatile boolean collecting;
    //由子类完成配置
    protected abstract void initConfig();

    public ScanTask(Listener listener) {
        super(listener);
    }

    /**
     * evaluateThreats tests this for the values 8 (rank 8 or above) and 64 (known virus or EICAR
     * path).
     */
    protected void setFlags(int flags){
        this.flags = flags;
    }

    /**
     * 给个默认值。
     */
    protected void applyDefaults() {
        // The cast binds to the random expression before * 1000, so durations are whole seconds
        // from 2000 to 6000 ms; for example, random 0.7 gives 5.5, which truncates to 5, giving
        // 5000.
        durationMs = (long) (Math.random() * 5 + 2) * 1000;
        action = Action.ACTION_VIRUS;
        timeout = 60 * 1000;
    }

    /**
     * 在后台收集已安装应用并生成扫描记录
     */
    protected void scanPackages() {
        collecting = true;
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                // collecting is cleared and waiters are notified while this lock is held, so a
                // waiter in evaluateThreats cannot resume until the lists below are filled and the
                // lock is released.
                synchronized (packages) {
                    collecting = false;
                    packages.notifyAll();
                    // packages and ignoredPackages are appended to, while scanResults is cleared
                    // first, so a second call repeats entries in the first two lists.
                    packages.addAll(
                            AppPackageCache.getInstance().getInstalledPackages(true)
                    );
                    scanResults.clear();
                    scanResults.addAll(
                            AppPackageCache.getInstance().scanPackages(packages)
                    );
                    ignoredPackages.addAll(UnknownDataHelper.getUnknownDataNames());

                    }
            }
        });
    }


    /**
     * 根据扫描结果判断风险，未知的应用在联网时交给云端检查
     */
    protected void evaluateThreats() {
        //等待 scanPackages() 的后台收集结束
        synchronized (packages) {
            // The loop re-checks after each wake-up; if scanPackages was never called, collecting
            // is false and there is no wait.
            while (collecting) {
                try {
                    packages.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait, and the scan goes on with whatever the lists
                    // hold, which may be nothing.
                    break;
                }
            }
        }
        // A timeout or a manual stop during the wait skips the whole evaluation.
        if (this.state == BaseTask.State.TASK_STATE_FORCE_STOP) {
            return;
        }

        AppList appList = PackageResultBuilder.scanWithRules(scanResults);
        List<AppRecord> cloudSandboxList = new ArrayList<>();

        for (int i = 0; i < appList.getItems().size(); i++) {
            AppItem item = appList.getItems().get(i);

            // Order matters here: rank 8 or above is checked first, so a high-rank app with an
            // EICAR path is reported as type 0, not type 5. Each kind is recorded only when its
            // flag is enabled.
            if (item.getRank() >= 8) {
                if (BitUtils.hasFlag(flags, 8)) {
                    clean = false;
                    threats.add(SecurityProblemInfo.fromRecord(item, 0));
                }
            } else if (item.getRank() == 7 || (!StringUtils.isEmpty(item.getSourceDir())
                    && item.getSourceDir().toLowerCase().contains("eicar"))) { //已知病毒或 EICAR 测试样本
                if (BitUtils.hasFlag(flags, 64)) {
                    clean = false;
                    threats.add(SecurityProblemInfo.fromRecord(item, 5));
                }

            } else if (item.getRank() == -1) { //交给云端检查
                // scanResults is indexed by the position in appList, so this expects scanWithRules
                // to return items in the same order and number as scanResults.
                cloudSandboxList.add(scanResults.get(i));
            }
        }

        //去掉忽略列表中的应用
        for (int i = cloudSandboxList.size() - 1; i >= 0; i--) {
            if (ignoredPackages.contains(cloudSandboxList.get(i).getName())) {
                cloudSandboxList.remove(i);
            }
        }

        // Unknown apps get no verdict when the device is offline or when all of them were ignored.
        if (!cloudSandboxList.isEmpty() && NetworkUtils.isConnected(context)) {
            //用网络确认，是否存在风险
            AppList cloudResult = PackageResultBuilder.scanFast(cloudSandboxList);
            // Results are used only when isSelected() is true; items still ranked -1 are left
            // unreported.
            if (cloudResult.isSelected()) {
                for (int i = 0; i < cloudResult.getItems().size(); i++) {
                    AppItem item = cloudResult.getItems().get(i);
                    if (item.getRank() >= 8) {
                        if (BitUtils.hasFlag(flags, 8)) {
                            clean = false;
                            threats.add(SecurityProblemInfo.fromRecord(item, 0));
                        }
                    } else if (item.getRank() == 7 || (!StringUtils.isEmpty(item.getSourceDir())
                            && item.getSourceDir().toLowerCase().contains("eicar"))) { //已知病毒或 EICAR 测试样本
                        if (BitUtils.hasFlag(flags, 64)) {
                            clean = false;
                            threats.add(SecurityProblemInfo.fromRecord(item, 5));
                        }

                    } else if (item.getRank() == -1) {
                        //skip
                    }

                }
            }

        }
    }


    @Override
    public void run() {
        try {
            notifyStart();
            notifyRunning();
            if(!started.get()) {
                evaluateThreats();
            }
        } catch (Exception e) {
            // A failure stops the task, so listeners get onStop; notifyFinish in finally then does
            // nothing because the state is no longer running.
            stop();
            return;
        } finally {
            notifyFinish();
        }
    }

    @Override
    protected abstract Item buildState();

}
