/*
 * Runs one of four checks that read stored settings, chosen by the Action passed in, and reports
 * the outcome through the BaseTask notifications. run() sends start and running, calls checkRisk
 * to fill clean and pendingThreats, and then calls notifyFinish. The Item that buildState makes at
 * that point carries the result message, the clean flag and, when a risk was found, the pending
 * list. The clipboard check is deferred by one second on Threads, so run() returns before that
 * task finishes. Any other action yields an Item with only owner set, and clean stays true.
 */
package security.scan.antivirus.protection.task;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.util.ResourceHelper;

/**
 * 风险检查类，除了应用程序列表外的检查，结果通过状态项传递
 */
public class RiskCheckTask extends ScanTask {
    //风险项目
    protected List<SecurityProblemInfo> pendingThreats = new ArrayList<>();

    public RiskCheckTask(Action action, Listener listener) {
        super(listener);
        // The action must be set before initConfig and before any notification, because buildState
        // and checkRisk both switch on it.
        this.action = action;
        initConfig();
    }

    /**
     * 配置
     */
    @Override
    protected void initConfig() {
        applyDefaults();
    }

    /**
     * Overrides ScanTask.applyDefaults without calling it; that version sets action to
     * ACTION_VIRUS and would replace the action given to the constructor.
     */
    @Override
    protected void applyDefaults() {
        // (long)(0.8 * 1000) is 800 ms, the minimum gap between onStart and onFinish.
        durationMs = (long) ((0.8) * 1000);
        timeout = 3 * 1000; //3秒超时  之后会停掉
    }


    /**
     * 按检查动作和状态生成状态项，结束后附带风险列表
     */
    @Override
    protected Item buildState() {
        Item item = new Item() ;
        item.owner =   action ;
        switch (this.action) {
            case ACTION_RISK_UNKNOWN_WIFI:
                // While READY or RUNNING only the progress message is set; in any other state the
                // result message and result fields are filled.
                if (state == BaseTask.State.TASK_STATE_RUNNING || state == BaseTask.State.TASK_STATE_READY_FOR_RUNNING) {
                    item.message = ResourceHelper.getString(R.string.jc);
                    break;
                }
                item.message = ResourceHelper.getString(R.string.jb);
                // enabled mirrors clean, and the list is attached only when a risk was found;
                // otherwise payload stays unset.
                item.enabled = clean ;
                if (!clean) {
                    item.payload = pendingThreats;
                }
                break;
            case ACTION_RISK_CLIPBOARD_RECORD:
                if (this.state == State.TASK_STATE_RUNNING || this.state == State.TASK_STATE_READY_FOR_RUNNING) {
                    item.message = ResourceHelper.getString(R.string.j_);
                    break;
                }
                item.message = ResourceHelper.getString(R.string.j9);
                item.enabled = clean ;
                if (!clean) {
                    item.payload = pendingThreats;
                }
                break;
            case ACTION_REAL_TIME_PROTECT:
                if (this.state == State.TASK_STATE_RUNNING || this.state == State.TASK_STATE_READY_FOR_RUNNING) {
                    item.message = ResourceHelper.getString(R.string.j8);
                    break;
                }
                item.message = ResourceHelper.getString(R.string.j7);
                item.enabled = clean ;
                if (!clean) {
                    item.payload = pendingThreats;
                }
                break;
            case ACTION_NEW_INSTALL_SCAN:
                if (this.state == State.TASK_STATE_RUNNING || this.state == State.TASK_STATE_READY_FOR_RUNNING) {
                    item.message = ResourceHelper.getString(R.string.ma);
                    break;
                }
                item.message = ResourceHelper.getString(R.string.m_);
                item.enabled = clean ;
                if (!clean) {
                    item.payload = pendingThreats;
                }
                break;
        }
        return item;
    }

    @Override
    public void run() {
        notifyStart();
        notifyRunning();
        // Because the work runs later, the 3 s timeout can still fire, and then the later
        // notifyFinish does nothing. With 800 ms duration and about 1000 ms elapsed, onFinish is
        // posted with no extra delay.
        if(Action.ACTION_RISK_CLIPBOARD_RECORD==action) {
            //剪贴板检查延迟1秒执行
            Threads.schedule(1000, new Runnable() {
                @Override
                public void run() {
                    checkRisk();
                    notifyFinish();
                }
            });
        }else {
            checkRisk();
            notifyFinish();
        }

    }
    /**
     * Read only by the clipboard branch, which records risk type 10 only when this is true.
     */
    private boolean hasHistory = false;
    private void checkRisk(){
        switch (action){
            case ACTION_RISK_UNKNOWN_WIFI:
                // A missing key reads as false, so risk type 6 is reported until the stored value
                // marks unknown Wi-Fi as safe.
                clean = MmkvStore.getBoolean(EncodedStrings.KEY_UNKNOWN_WIFI_SAFE,false);

                if(!clean){
                    pendingThreats.add(SecurityProblemInfo.ofType(6));
                }
                // Marks the check as done whatever the result.
                MmkvStore.putBoolean(EncodedStrings.KEY_UNKNOWN_WIFI_CHECKED,true);
                break;
            case ACTION_RISK_CLIPBOARD_RECORD:
                long last = MmkvStore.getLong(EncodedStrings.KEY_CLIPBOARD_CHECK_TIME,0);
                //两天内不重复提示
                if(System.currentTimeMillis() - last < 2*24*60*60*1000L){
                    return;
                }
                if (hasHistory) {
                    clean = false;
                    pendingThreats.add(SecurityProblemInfo.ofType(10));
                }
                break;
            case ACTION_REAL_TIME_PROTECT:
                // Because the default is false, a setting that was never enabled is reported as
                // risk type 11.
                boolean hasOpenned =MmkvStore.getBoolean(EncodedStrings.KEY_REAL_TIME_PROTECT_ENABLED,false) ;
                if(!hasOpenned){
                    clean = false;
                    pendingThreats.add(SecurityProblemInfo.ofType(11));
                }
                //记录本次检查时间
                MmkvStore.putLong(EncodedStrings.KEY_REAL_TIME_PROTECT_CHECK_TIME,Long.valueOf(System.currentTimeMillis()));
                break;
            case ACTION_NEW_INSTALL_SCAN:
                // -1 means no new-install scan time was ever stored, which reports risk type 12;
                // any stored time counts as clean.
                long lastTime =MmkvStore.getLong(EncodedStrings.KEY_NEW_INSTALL_SCAN_TIME,-1) ;
                if(lastTime==-1){
                    clean = false;
                    pendingThreats.add(SecurityProblemInfo.ofType(12));
                }
                break;
        }
    }

}
