/*
 * Completion handler that passes only a canceled outcome on to its CanceledListener, through the
 * given executor.
 */
package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * Handler that calls a CanceledListener only when the task was canceled.
 */
final class CanceledDispatcher<TResult> implements CompletionHandler<TResult> {
    private final Executor executor;

    final Object lock = new Object();

    @GuardedBy("lock")
    CanceledListener listener;

    public CanceledDispatcher(Executor executor, CanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void handleComplete(Task<TResult> task) {
        // Successful and failed tasks return here without touching the lock or the executor.
        if (!task.isCanceled()) {
            return;
        }
        // The check under lock skips posting when there is no listener. The field may become null
        // before the runnable runs, so run checks it again under the same lock.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
            }
        });
    }
}
