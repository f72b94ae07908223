package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class SuccessDispatcher<TResult> implements CompletionHandler<TResult> {
    private final Executor executor;

    final Object lock = new Object();

    @GuardedBy("lock")
    SuccessListener<? super TResult> listener;


    /**
     * Creates a SuccessDispatcher.
     *
     * @param executor  The executor to use when running the listener
     * @param listener  The listener to call when the task succeeds.
     */
    public SuccessDispatcher(
            Executor executor,
            SuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void handleComplete(Task<TResult> task) {
        // Skips failed and canceled tasks; isSuccessful is also false for a task not yet complete.
        if (!task.isSuccessful()) {
            return;
        }

        // SuccessRunnable checks again under the same lock before calling the listener.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }

        this.executor.execute(new SuccessRunnable(this, task));
    }



}
