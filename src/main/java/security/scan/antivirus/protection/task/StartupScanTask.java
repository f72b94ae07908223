/*
 * Scans nothing and only sends the start, running and finish notifications back to back from
 * run(), with a progress message while active and a completion message afterwards. Because
 * notifyFinish pads to durationMs, onFinish arrives about two or three seconds after onStart.
 */
package security.scan.antivirus.protection.task;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.util.ResourceHelper;

/**
 * 启动扫描，只发送状态通知
 */
public class StartupScanTask extends ScanTask {

    public StartupScanTask(Listener listener) {
        super(listener);
        initConfig();
    }

    /**
     * 配置
     */
    @Override
    protected void initConfig() {
        applyDefaults();
    }

    @Override
    protected void applyDefaults() {
        // The truncation happens before * 1000, so the duration is either 2000 or 3000 ms.
        durationMs = (long) (Math.random() * 2 + 2) * 1000;
        timeout = 10 * 1000;
        action = Action.ACTION_NONE;
    }

    @Override
    protected Item buildState() {
        Item item = new Item() ;
        item.owner =   action  ;
        switch (this.state) {
            case State.TASK_STATE_READY_FOR_RUNNING:
            case State.TASK_STATE_RUNNING:
                item.message = ResourceHelper.getString(R.string.i);
                break;
            case State.TASK_STATE_COMPLETE:
            case State.TASK_STATE_FORCE_STOP:
                item.message = ResourceHelper.getString(R.string.j);
                break;

            // In INIT the message is left unset.
            default:
                break;
        }
        return item;
    }

    @Override
    public void run() {
        notifyStart();
        notifyRunning();
        notifyFinish();
    }

}
