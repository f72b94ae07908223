/*
 * Scans one app, given by package name and signature, with ScanTask's evaluation and both reported
 * risk kinds enabled. Construction starts the background collection, which builds a single record
 * instead of listing installed packages, and the inherited run() waits for it before evaluating.
 */
package security.scan.antivirus.protection.task;

import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.digest.PackageScanner;
import security.scan.antivirus.protection.dao.UnknownDataHelper;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.model.AppRecord;

/**
 * 扫描单个指定应用的病毒任务
 */
public class VirusRecordTask extends ScanTask {
    private String packageName;
    private String signature;
    public VirusRecordTask(Listener listener, String packageName, String signature) {
        super(listener);
        // 72 is 64 + 8, the two flag values that evaluateThreats checks, so both high-rank and
        // known-virus results are reported.
        setFlags(72);
        // These fields must be set before initConfig, because the background Runnable in
        // scanPackages reads them.
        this.packageName = packageName;
        this.signature = signature;
        initConfig();
    }

    @Override
    protected void initConfig() {
        applyDefaults();
        scanPackages();
    }

    /**
     * 给个默认值。
     */
    @Override
    protected void applyDefaults() {
        // Whole seconds from 5000 to 9000 ms, since the cast truncates before * 1000.
        durationMs = (long) (Math.random() * 5 + 5) * 1000;
        action = Action.ACTION_VIRUS;
        timeout = 60 * 1000;
    }

    /**
     * 只为指定应用生成扫描记录
     */
    @Override
    protected void scanPackages() {
        collecting = true;
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (packages) {
                    collecting = false;
                    packages.notifyAll();
                    AppRecord app = PackageScanner.buildRecord(signature,packageName);
                    // The record's name becomes the signature, and evaluateThreats matches that
                    // name against ignoredPackages.
                    app.setName(signature);
                    scanResults.add(app);
                    ignoredPackages.addAll(UnknownDataHelper.getUnknownDataNames());
                }
            }
        });
    }

    @Override
    protected Item buildState() {
        Item item  = new Item() ;
        switch (this.state) {
            // Results are attached only at COMPLETE or FORCE_STOP; owner is left to the notify
            // methods, which set it after this returns.
            case State.TASK_STATE_COMPLETE:
            case State.TASK_STATE_FORCE_STOP:
                item.enabled = clean;
                item.payload = threats;
                break;
        }
        return item;
    }

}
