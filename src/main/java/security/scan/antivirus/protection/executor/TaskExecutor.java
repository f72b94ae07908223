/*
 * Abstract contract for running work off or on the main thread and for checking which thread is
 * current.
 */
package security.scan.antivirus.protection.executor;

public abstract class TaskExecutor {

    /**
     * 执行后台任务
     */
    public abstract void executeBackground(Runnable runnable);

    /**
     * 执行UI任务
     */
    public abstract void executeOnMain(Runnable runnable);

    /**
     * 是否在主线程
     */
    public abstract boolean isMainThread();
}
