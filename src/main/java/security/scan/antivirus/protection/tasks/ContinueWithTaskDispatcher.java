/*
 * Handler for continueWithTask. When the antecedent completes, handleComplete posts a
 * ContinueWithTaskRunnable on the executor, which runs the continuation and registers this object
 * as success, failure and cancel listener on the task it returns. That task's outcome is then
 * copied onto the derived task held here.
 */
package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Executor;

final class ContinueWithTaskDispatcher<TResult, TContinuationResult>
        implements CanceledListener, FailureListener, SuccessListener<TContinuationResult>, CompletionHandler<TResult> {
    private final Executor executor;

    final Continuation<TResult, Task<TContinuationResult>> continuation;

    final TaskImpl<TContinuationResult> task;

    public ContinueWithTaskDispatcher(Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation, TaskImpl<TContinuationResult> task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void onCanceled() {
        // Uses trySetCanceled, so a derived task that has already completed is left as it is.
        this.task.trySetCanceled();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.task.setException(exception);
    }

    @Override
    public final void onSuccess(TContinuationResult continuationResult) {
        this.task.setResult(continuationResult);
    }



    @Override
    public final void handleComplete(Task<TResult> task) {
        this.executor.execute(new ContinueWithTaskRunnable(this, task));
    }


}
