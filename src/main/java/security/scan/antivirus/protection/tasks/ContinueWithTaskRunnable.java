/*
 * Runs a continueWithTask continuation and chains the derived task to the task it returns.
 */
package security.scan.antivirus.protection.tasks;

final class ContinueWithTaskRunnable implements Runnable {
    private final ContinueWithTaskDispatcher dispatcher;

    private final Task task;

    ContinueWithTaskRunnable(
            ContinueWithTaskDispatcher dispatcher,
            Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }


    @Override
    public final void run() {
        Task continuationTask;
        try {
            // Unlike continueWith, no cancellation check comes first, so the continuation is
            // called even for a canceled antecedent.
            continuationTask = (Task) this.dispatcher.continuation.then(this.task);
        } catch (TaskRuntimeException e) {
            // Unwraps the TaskRuntimeException that getResult throws for a failed antecedent, so
            // the derived task fails with the antecedent's own exception.
            if (e.getCause() instanceof Exception) {
                this.dispatcher.task.setException((Exception) e.getCause());
                return;
            }
            this.dispatcher.task.setException(e);
            return;
        } catch (Exception e) {
            this.dispatcher.task.setException(e);
            return;
        }

        // A null returned task fails the derived task with a NullPointerException rather than
        // leaving it forever incomplete.
        if (continuationTask == null) {
            this.dispatcher.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            continuationTask.addOnSuccessListener(TaskExecutors.defaultExecutor, this.dispatcher);
            continuationTask.addOnFailureListener(TaskExecutors.defaultExecutor, this.dispatcher);
            continuationTask.addOnCanceledListener(TaskExecutors.defaultExecutor, this.dispatcher);
        }
    }

}
