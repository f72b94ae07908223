package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * Handler that calls a FailureListener only when the task failed.
 */
final class FailureDispatcher<TResult> implements CompletionHandler<TResult> {
    private final Executor executor;

    final Object lock = new Object();


    @GuardedBy("lock")
    FailureListener listener;

    /**
     * Creates a FailureDispatcher.
     *
     * @param executor  The executor to use when running the listener
     * @param listener  The listener to call when the task fails.
     */
    public FailureDispatcher(
            Executor executor,
            FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void handleComplete(Task<TResult> task) {
        // Success and cancellation are both skipped, so only a failure with an exception reaches
        // the listener.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }

        // FailureRunnable checks again under the same lock, so a listener cleared after this check
        // is not called.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }

        this.executor.execute(new FailureRunnable(this, task));
    }




}
