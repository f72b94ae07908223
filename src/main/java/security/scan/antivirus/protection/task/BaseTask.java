/*
 * Base for timed tasks that report progress to a Listener through a fixed state sequence.
 * Subclasses call notifyStart, notifyRunning and then notifyFinish, and each of these checks the
 * current state first, so a call that is repeated or out of order does nothing. A notification
 * builds an Item through the subclass's buildState, stamps it with state, duration and action, and
 * posts the listener call through Threads. A timeout scheduled at start calls stop() unless
 * notifyFinish cancels it first, and stop() clears the listener after its one onStop.
 */
package security.scan.antivirus.protection.task;

import android.content.Context;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.executor2.SafeRunnable;
import security.scan.antivirus.protection.executor2.Threads;

/**
 * 所有任务的基类
 */
public abstract class BaseTask extends SafeRunnable {
    protected Context context = APC.getInstance();

    //任务执行动作（方式）
    protected Action action = Action.ACTION_NONE;
    //任务状态
    protected int state = State.TASK_STATE_INIT;
    //任务时长
    protected long durationMs;
    //时间记录，开始时的时间
    protected long timestampStartMillis;
    //监听
    protected Listener listener;

    /**
     * The getCode values are explicit and do not follow declaration order (ACTION_SSL_SAFE is 0x02
     * but is declared after 0x04), so use getCode rather than ordinal() when a numeric code is
     * needed.
     */
    public enum Action{
        ACTION_NONE(-1),
        ACTION_DNS_SAFE(0x01),
        ACTION_WIFI_ENCRYPT(0x04),
        ACTION_SSL_SAFE(0x02),
        ACTION_ARP_SAFE(0x03),
        ACTION_ROOT_SAFE(0x05),
        ACTION_SPITE_APP(0x06),
        ACTION_VIRUS(0x07),
        ACTION_MULTI_APP(0x08),
        ACTION_RISK_UNKNOWN_WIFI(0x09),
        ACTION_RISK_INSTALL_SOURCE(0x0a),
        ACTION_RISK_BROWSER_RECORD(0x0b),
        ACTION_RISK_WIFI_CONNECT_RECORD(0x0c),
        ACTION_RISK_CLIPBOARD_RECORD(0x0d),
        ACTION_REAL_TIME_PROTECT(0x0e), //实时监控
        ACTION_NEW_INSTALL_SCAN(0x0f), //新安装应用
        ;
        private int code;
        Action(int code){
            this.code = code;
        }
        public int getCode(){
            return this.code;
        }

    }

    /**
     * The current state value is copied into Item.count on each notification, so listeners read
     * these numbers from that field.
     */
    public static class State{
        public final static int TASK_STATE_INIT = -1;
        public final static int TASK_STATE_READY_FOR_RUNNING = 1;
        public final static int TASK_STATE_RUNNING = 2;
        public final static int TASK_STATE_COMPLETE = 3; //结束
        public final static int TASK_STATE_FORCE_STOP = 4; //主动停止

    }

    /**
     * 由子类生成状态项
     */
    protected abstract Item buildState();

    public BaseTask(Listener listener){
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 对外开放的设置时长
     */
    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * 获取该任务时长
     */
    public long getDurationMs() {
        return durationMs;
    }

    /**
     * Written by cancel() and read by isCancelled(); on its own it neither changes state nor stops
     * callbacks.
     */
    protected boolean cancelled = false;

    /**
     * 标记任务为已取消
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * 是否已标记取消
     */
    public boolean isCancelled() {
        return cancelled;
    }


    /**
     * Milliseconds after onStart before stopRunnable forces stop(); subclasses overwrite it in
     * applyDefaults.
     */
    protected long timeout = 10 * 1000;
    /**
     * 开始通知
     */
    protected void notifyStart() {
        // Only the first call, made from INIT, does anything; the start time recorded here is what
        // notifyFinish measures against.
        if (state == State.TASK_STATE_INIT) {
            state = State.TASK_STATE_READY_FOR_RUNNING;
            timestampStartMillis = System.currentTimeMillis();
            final Item item = this.buildState();
            // These three fields are overwritten after buildState returns, so count carries the
            // state code and timestampMillis the configured duration, not a clock time.
            item.count = state;
            item.timestampMillis = durationMs;
            item.owner = action ;
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    // The timeout is scheduled only if a listener exists when this posted callback
                    // runs; without a listener the task never times out.
                    if (BaseTask.this.listener != null) {
                        BaseTask.this.listener.onStart(item);
                        //定时超时stop()
                        Threads.postDelayed(timeout, stopRunnable);
                    }
                }
            });
        }
    }

    /**
     * 运行中
     */
    protected void notifyRunning() {
        // Only moves READY to RUNNING, so a call made before notifyStart does nothing because the
        // state is still INIT.
        if (state == State.TASK_STATE_READY_FOR_RUNNING) {
            state = State.TASK_STATE_RUNNING;

            final Item item = this.buildState();
            item.count = state;
            item.timestampMillis = durationMs;
            item.owner = action ;
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if (BaseTask.this.listener != null) {
                        BaseTask.this.listener.onRunning(item);
                    }
                }
            });
        }
    }

    /**
     * 结束通知
     */
    protected void notifyFinish() {
        // Finishing is allowed from READY as well as RUNNING, so a subclass may skip
        // notifyRunning; after stop() the state is FORCE_STOP and this does nothing.
        if (state == State.TASK_STATE_RUNNING || state == State.TASK_STATE_READY_FOR_RUNNING) {
            state = State.TASK_STATE_COMPLETE;

            final Item item = this.buildState();
            item.count = state;
            item.timestampMillis = durationMs;
            item.owner = action ;
            long elapsed = System.currentTimeMillis() - timestampStartMillis;
            // Pads the callback so onFinish comes no sooner than durationMs after start: with
            // durationMs 5000 and 1200 ms elapsed, delay is 3800; with 6000 ms elapsed it is 0.
            long delay = elapsed < durationMs ? durationMs - elapsed : 0;
            // This keeps stopRunnable from calling stop() later. If the posted onStart callback
            // has not yet scheduled the timeout, the timeout still fires, but stop() ignores a
            // COMPLETE task.
            Threads.cancel(stopRunnable);
            Threads.postDelayed(delay, new Runnable() {
                @Override
                public void run() {
                    if (BaseTask.this.listener != null) {
                        BaseTask.this.listener.onFinish(item);
                    }
                }
            });

        }
    }

    /**
     * A single shared instance, so notifyFinish cancels the same Runnable that notifyStart
     * scheduled.
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    /**
     * 手动主动停止
     *
     */
    public void stop() {
        // Only a task that has started and not finished can be stopped; a repeated call, or a call
        // after finishing, is ignored.
        if (state == State.TASK_STATE_RUNNING || state == State.TASK_STATE_READY_FOR_RUNNING) {
            state = State.TASK_STATE_FORCE_STOP;
            // Even with no listener the state becomes FORCE_STOP, which turns notifyFinish into a
            // no-op and makes ScanTask.evaluateThreats return early.
            if (listener != null ) {
                final Item state = buildState();
                state.count = this.state;
                state.timestampMillis = durationMs;
                state.owner = action ;
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        //stop后回调一次并清除listener
                        if (BaseTask.this.listener != null) {
                            BaseTask.this.listener.onStop(state);
                            // Clearing the listener also silences callbacks that were posted but
                            // have not yet run, such as a pending onStart or onRunning.
                            BaseTask.this.listener = null;
                        }
                    }
                });
            }
        }
    }


    /**
     * 进度通知
     */
    public interface Listener {
        /**
         * 开始
         *
         * @param item 返回值
         */
        void onStart(Item item);

        /**
         * 运行中
         *
         * @param item 返回值
         */
        void onRunning(Item item);

        /**
         * 结束
         *
         * @param item 返回值
         */
        void onFinish(Item item);

        /**
         * 停止
         *
         * @param item 返回值
         */
        void onStop(Item item);
    }
}
