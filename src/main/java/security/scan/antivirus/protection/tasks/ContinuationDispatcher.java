package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Executor;

/**
 * Joins a source task to task, which is completed with the continuation's return value.
 */
final class ContinuationDispatcher<TResult, TContinuationResult> implements CompletionHandler<TResult> {
    private final Executor executor;


    final Continuation<TResult, TContinuationResult> continuation;

    final TaskImpl<TContinuationResult> task;


    /**
     * Creates a ContinuationDispatcher.
     *
     * @param executor  The executor to use when running the continuation
     * @param continuation  The fn to call when the task completes.
     * @param task  The task that receives the continuation's result.
     */
    public ContinuationDispatcher(
            Executor executor,
            Continuation<TResult, TContinuationResult> continuation,
            TaskImpl<TContinuationResult> task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }


    @Override
    public final void handleComplete(Task<TResult> task) {
        // Posted on every outcome; ContinueWithRunnable handles cancellation before calling the
        // continuation.
        this.executor.execute(new ContinueWithRunnable(this, task));
    }
}
