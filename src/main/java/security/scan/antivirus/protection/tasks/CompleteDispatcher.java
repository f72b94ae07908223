/*
 * Completion handler that hands every finished task to its CompleteListener, through the given
 * executor.
 */
package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * Handler that calls a CompleteListener whatever the outcome: success, failure or cancellation.
 */
final class CompleteDispatcher<TResult> implements CompletionHandler<TResult> {
    private final Executor executor;

    final Object lock = new Object();

    @GuardedBy("lock")
    CompleteListener<TResult> listener;

    public CompleteDispatcher(Executor executor, CompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void handleComplete(final Task<TResult> task) {
        // The listener is checked under lock before posting and again inside the runnable, because
        // the field may be cleared in between; a cleared listener means nothing is called.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        // The task itself is passed on, so the listener reads the outcome from it on the
        // executor's thread.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }
                }
            }
        });
    }
}
